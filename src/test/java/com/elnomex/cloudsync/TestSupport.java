/*
 * startFtp and ftpFile create and read the fake server, and storageFolder and treeUri make a
 * folder and address it through the provider. idleUntil and idleUntilToast poll a condition while
 * running the main looper. storageFolder also registers the provider that treeUri's addresses
 * point to, so it comes first in each test that syncs.
 */
package com.elnomex.cloudsync;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.elnomex.cloudsync.stubs.ExternalStorageProviderStandIn;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Shared set-up for the tests: a real FTP server, a storage folder served by the provider stand-in, waiting. */
final class TestSupport {

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** An FTP server on 127.0.0.1 with one user whose home is the root. */
    static FakeFtpServer startFtp(int port, String user, String password) {
        FakeFtpServer server = new FakeFtpServer();
        server.setServerControlPort(port);
        UnixFakeFileSystem fileSystem = new UnixFakeFileSystem();
        // The root directory has to exist before it can be the user's home.
        fileSystem.add(new DirectoryEntry("/"));
        server.setFileSystem(fileSystem);
        server.addUserAccount(new UserAccount(user, password, "/"));
        // start binds the control port; with port 0 the one chosen is read back through
        // getServerControlPort.
        server.start();
        return server;
    }

    static byte[] ftpFile(FakeFtpServer server, String path) throws IOException {
        // The cast assumes the path names a file; a directory entry would throw
        // ClassCastException, while a missing entry returns null.
        FileEntry entry = (FileEntry) server.getFileSystem().getEntry(path);
        if (entry == null) {
            return null;
        }
        try (InputStream in = entry.createInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Mounts the storage, serves it through the provider stand-in and makes a folder with text files named as given. */
    static File storageFolder(String name, String... files) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(ExternalStorageProviderStandIn.class, ExternalStorageProviderStandIn.AUTHORITY);
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        folder.mkdirs();
        for (String file : files) {
            // Each file holds "content of " plus its name, for example "content of a.txt", which
            // the tests compare byte for byte in UTF-8.
            Files.write(new File(folder, file).toPath(), ("content of " + file).getBytes(StandardCharsets.UTF_8));
        }
        return folder;
    }

    static String treeUri(String folderName) {
        return ExternalStorageProviderStandIn.treeUriFor(folderName).toString();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The condition gets up to 15 seconds; fail then throws an AssertionError that ends the
        // test.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Queued main-looper work runs between checks, and the 20 ms sleep gives background
            // threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void idleUntilToast(String text) throws InterruptedException {
        // A null latest toast never equals the text, so the wait continues until the toast
        // appears.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
