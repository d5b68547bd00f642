package com.elnomex.cloudsync;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Turns the URIs the sync gets into java.io.File paths.
 */
public class UriUtils {

    static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    /**
     * A document of the external-storage provider ("primary:Music/a.txt" is Music/a.txt on the
     * primary volume, "1A2B-3C4D:Music/a.txt" the same on that volume under /storage), a file: URI's
     * path, or null for anything else.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority())) {
            return null;
        }
        String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
        String relative = split.length > 1 ? split[1] : "";
        File volume = "primary".equalsIgnoreCase(split[0])
                ? Environment.getExternalStorageDirectory() : new File("/storage", split[0]);
        return relative.isEmpty() ? volume.getPath() : new File(volume, relative).getPath();
    }
}
