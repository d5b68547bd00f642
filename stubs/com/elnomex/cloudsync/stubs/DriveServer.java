package com.elnomex.cloudsync.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * A small working replacement for the Drive v3 endpoints DriveServiceHelper calls, on a loopback
 * port, since Google's servers can't be had here. It keeps in memory what it receives and answers
 * from that: files.list with the query forms the app sends (name, mimeType and trashed comparisons,
 * "'id' in parents", joined by "and"), files.create for metadata alone (folders), and the
 * resumable upload (metadata first, then the bytes with PUT). Requests need a Bearer token.
 * Point the app at it with -Dcloudsync.drive.rootUrl=http://127.0.0.1:PORT/ ; start it alone with
 * mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.elnomex.cloudsync.stubs.DriveServer -Dexec.args=PORT
 */
public class DriveServer {

    /** One stored file or folder. */
    public static class DriveFile {
        public final String id;
        public final String name;
        public final String mimeType;
        public final List<String> parents;
        public byte[] content;

        DriveFile(String id, JsonObject metadata) {
            this.id = id;
            this.name = metadata.has("name") ? metadata.get("name").getAsString() : "Untitled";
            this.mimeType = metadata.has("mimeType") ? metadata.get("mimeType").getAsString() : "application/octet-stream";
            this.parents = new ArrayList<>();
            if (metadata.has("parents")) {
                metadata.getAsJsonArray("parents").forEach(p -> parents.add(p.getAsString()));
            } else {
                parents.add("root");
            }
        }
    }

    private static final Pattern TERM = Pattern.compile(
            "\\s*(?:'((?:[^'\\\\]|\\\\.)*)' in parents|(\\w+) = (?:'((?:[^'\\\\]|\\\\.)*)'|(true|false)))\\s*(and|$)");

    private final Gson gson = new Gson();
    private final Map<String, DriveFile> files = new LinkedHashMap<>();
    private final Map<String, JsonObject> pendingUploads = new HashMap<>();
    private final HttpServer server;
    private int nextId = 1;

    public DriveServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        DriveServer drive = new DriveServer(Integer.parseInt(args[0]));
        System.out.println("Drive replacement on " + drive.rootUrl());
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<DriveFile> files() {
        return new ArrayList<>(files.values());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            // Any value after "Bearer " passes here, unlike Drive, which checks the token and
            // answers 401 when it is not valid.
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) {
                reply(exchange, 401, error("Login Required"));
                return;
            }
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = queryOf(exchange.getRequestURI().getRawQuery());
            if (path.equals("/drive/v3/files") && method.equals("GET")) {
                reply(exchange, 200, list(query.get("q")));
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                reply(exchange, 200, describe(store(metadataOf(exchange))));
            } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")
                    && "resumable".equals(query.get("uploadType"))) {
                String uploadId = "u" + (nextId++);
                pendingUploads.put(uploadId, metadataOf(exchange));
                exchange.getResponseHeaders().add("Location", rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
                reply(exchange, 200, "");
            } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT")
                    && pendingUploads.containsKey(query.get("upload_id"))) {
                // The whole body of one PUT becomes the content, and Content-Range is ignored.
                // Drive can also take the bytes in several chunks, answering 308 until the last
                // one.
                DriveFile file = store(pendingUploads.remove(query.get("upload_id")));
                file.content = bodyOf(exchange);
                reply(exchange, 200, describe(file));
            } else {
                // files.get, update, delete and multipart or media uploads get 404 here, while
                // Drive serves them.
                reply(exchange, 404, error("Not found: " + method + " " + path));
            }
        } catch (IllegalArgumentException e) {
            reply(exchange, 400, error(e.getMessage()));
        }
    }

    private DriveFile store(JsonObject metadata) {
        DriveFile file = new DriveFile("id" + (nextId++), metadata);
        files.put(file.id, file);
        return file;
    }

    /**
     * All matches come in one answer with no nextPageToken, and pageSize and fields are ignored,
     * unlike Drive, which pages its results.
     */
    private String list(String q) {
        List<JsonObject> found = new ArrayList<>();
        for (DriveFile file : files.values()) {
            if (q == null || matches(file, q)) {
                found.add(gson.fromJson(describe(file), JsonObject.class));
            }
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("files", found);
        return gson.toJson(answer);
    }

    private static boolean matches(DriveFile file, String q) {
        Matcher m = TERM.matcher(q);
        int end = 0;
        boolean all = true;
        while (end < q.length() && m.find(end) && m.start() == end) {
            if (m.group(1) != null) {
                all &= file.parents.contains(unquote(m.group(1)));
            } else if (m.group(2).equals("name") && m.group(3) != null) {
                all &= file.name.equals(unquote(m.group(3)));
            } else if (m.group(2).equals("mimeType") && m.group(3) != null) {
                all &= file.mimeType.equals(unquote(m.group(3)));
            } else if (m.group(2).equals("trashed") && m.group(4) != null) {
                all &= m.group(4).equals("false");
            } else {
                // Query forms that Drive accepts, such as contains or terms joined by or, give 400
                // here.
                throw new IllegalArgumentException("Invalid Value: " + m.group());
            }
            end = m.end();
        }
        if (end < q.length()) {
            throw new IllegalArgumentException("Invalid Value: " + q);
        }
        return all;
    }

    private static String unquote(String value) {
        return value.replaceAll("\\\\(.)", "$1");
    }

    /**
     * The same five fields are sent whatever fields the request names, whereas Drive answers the
     * fields asked for.
     */
    private String describe(DriveFile file) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("kind", "drive#file");
        map.put("id", file.id);
        map.put("name", file.name);
        map.put("mimeType", file.mimeType);
        map.put("parents", file.parents);
        return gson.toJson(map);
    }

    private String error(String message) {
        return gson.toJson(Collections.singletonMap("error", Collections.singletonMap("message", message)));
    }

    private JsonObject metadataOf(HttpExchange exchange) throws IOException {
        JsonObject metadata = gson.fromJson(new String(bodyOf(exchange), StandardCharsets.UTF_8), JsonObject.class);
        return metadata != null ? metadata : new JsonObject();
    }

    private static byte[] bodyOf(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> queryOf(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
