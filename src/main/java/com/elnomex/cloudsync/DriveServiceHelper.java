/*
 * Wraps Drive v3 file calls so that each one runs as a Play services Task on a private background
 * thread. Callers build a Drive with getGoogleDriveService, pass it to the constructor, and then
 * chain searchFolder, createFolder, queryFiles and uploadFile. The executor has a single thread,
 * so calls made through one helper run one after another in the order they were submitted. Both
 * lookups go through list, which pages through the results. Every reply is reduced to an id and a
 * name by holder, and values placed inside query strings are escaped by quote first.
 */
package com.elnomex.cloudsync;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The Drive v3 calls of the sync, each run off the main thread as a Task.
 */
public class DriveServiceHelper {

    /**
     * System property holding the Drive root URL, for a Drive replacement on this machine (for
     * example http://127.0.0.1:8123/). Google's own address is the default.
     */
    public static final String ROOT_URL_PROPERTY = "cloudsync.drive.rootUrl";
    /**
     * Drive marks folders by this MIME type: searchFolder filters on it and createFolder sets it.
     */
    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";

    /**
     * One thread serves every Task of this helper, so a slow upload delays the calls queued behind
     * it. An exception thrown inside call() fails that Task instead of throwing on the caller's
     * thread.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
    }

    /**
     * The DRIVE_FILE scope here is the same one SplashActivity requests at sign-in. The root URL
     * is read from the system property when the Drive is built, so the property must be set before
     * this call for another server to be used.
     */
    public static Drive getGoogleDriveService(Context context, GoogleSignInAccount account, String appName) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context,
                Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(account.getAccount());
        return new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
                .setApplicationName(appName)
                .setRootUrl(System.getProperty(ROOT_URL_PROPERTY, Drive.DEFAULT_ROOT_URL))
                .build();
    }

    /**
     * The folders not in the trash that have this name.
     */
    public Task<List<GoogleDriveFileHolder>> searchFolder(final String folderName) {
        return Tasks.call(mExecutor, new Callable<List<GoogleDriveFileHolder>>() {
            @Override
            public List<GoogleDriveFileHolder> call() throws Exception {
                // Example: the name O'Brien becomes name = 'O\'Brien', so its apostrophe does not
                // end the query's string literal.
                return list("mimeType = '" + FOLDER_MIME_TYPE + "' and name = '" + quote(folderName)
                        + "' and trashed = false");
            }
        });
    }

    /**
     * A new folder in parentId, or in the Drive root when parentId is null.
     */
    public Task<GoogleDriveFileHolder> createFolder(final String folderName, final String parentId) {
        return Tasks.call(mExecutor, new Callable<GoogleDriveFileHolder>() {
            @Override
            public GoogleDriveFileHolder call() throws Exception {
                // Drive treats "root" as an alias for the top-level folder, which is used when
                // parentId is null. The setFields call limits the reply to id and name, which is
                // all that holder reads.
                com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                        .setName(folderName)
                        .setMimeType(FOLDER_MIME_TYPE)
                        .setParents(Collections.singletonList(parentId == null ? "root" : parentId));
                return holder(mDriveService.files().create(metadata).setFields("id, name").execute());
            }
        });
    }

    /**
     * The files in folderId that are not in the trash.
     */
    public Task<List<GoogleDriveFileHolder>> queryFiles(final String folderId) {
        return Tasks.call(mExecutor, new Callable<List<GoogleDriveFileHolder>>() {
            @Override
            public List<GoogleDriveFileHolder> call() throws Exception {
                // folderId is escaped like a name. Only direct children match "in parents", so
                // files inside subfolders are not returned.
                return list("'" + quote(folderId) + "' in parents and trashed = false");
            }
        });
    }

    /**
     * Uploads the local file under its own name into folderId.
     */
    public Task<GoogleDriveFileHolder> uploadFile(final File localFile, final String mimeType, final String folderId) {
        return Tasks.call(mExecutor, new Callable<GoogleDriveFileHolder>() {
            @Override
            public GoogleDriveFileHolder call() throws Exception {
                com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                        .setName(localFile.getName())
                        .setParents(Collections.singletonList(folderId));
                // A null mimeType falls back to the generic binary type. The bytes are read from
                // the file when execute runs, so the file must still exist at that point.
                FileContent content = new FileContent(mimeType != null ? mimeType : "application/octet-stream", localFile);
                return holder(mDriveService.files().create(metadata, content).setFields("id, name").execute());
            }
        });
    }

    /**
     * The first request sends a null page token, and each later request passes the token from the
     * previous reply until Drive sends none. For example, three pages cost three requests and give
     * one merged list in page order. This runs on the caller's thread, which for every caller here
     * is the executor thread.
     */
    private List<GoogleDriveFileHolder> list(String query) throws java.io.IOException {
        List<GoogleDriveFileHolder> result = new ArrayList<>();
        String pageToken = null;
        do {
            FileList files = mDriveService.files().list()
                    .setQ(query)
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id, name)")
                    .setPageToken(pageToken)
                    .execute();
            for (com.google.api.services.drive.model.File file : files.getFiles()) {
                result.add(holder(file));
            }
            pageToken = files.getNextPageToken();
        } while (pageToken != null);
        return result;
    }

    private static GoogleDriveFileHolder holder(com.google.api.services.drive.model.File file) {
        return new GoogleDriveFileHolder(file.getId(), file.getName());
    }

    /**
     * Backslashes are doubled before quotes are escaped. The other order would double the
     * backslash just added for a quote, turning ' into \\', which ends the literal. Example: a\b'c
     * becomes a\\b\'c.
     */
    private static String quote(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
