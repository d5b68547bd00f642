/*
 * Checks that UriUtils.getPathFromUri turns document and file URIs into file-system paths, and
 * gives null for a media content URI.
 */
package com.elnomex.cloudsync;

import static com.elnomex.cloudsync.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {

    /**
     * Builds a document URI inside a tree of the external storage provider, with the tree and
     * document ids given as volume:path.
     */
    private static Uri document(String tree, String documentId) {
        return DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", tree), documentId);
    }

    @Test
    public void pathsOfStorageDocumentsAndFiles() {
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Music/a.txt").getPath(),
                UriUtils.getPathFromUri(app(), document("primary:Music", "primary:Music/a.txt")));
        // The bare "primary:" id maps to the storage root itself.
        assertEquals(Environment.getExternalStorageDirectory().getPath(),
                UriUtils.getPathFromUri(app(), document("primary:", "primary:")));
        // A volume other than primary maps to /storage/ followed by its id.
        assertEquals("/storage/1A2B-3C4D/Music/a.txt",
                UriUtils.getPathFromUri(app(), document("1A2B-3C4D:Music", "1A2B-3C4D:Music/a.txt")));
        assertEquals("/sdcard/a.txt", UriUtils.getPathFromUri(app(), Uri.parse("file:///sdcard/a.txt")));
        // A URI from another authority gives null.
        assertNull(UriUtils.getPathFromUri(app(), Uri.parse("content://media/external/images/media/7")));
    }
}
