/*
 * Robolectric tests of choosing a folder to sync. They cover the document-tree picker and the
 * remove button on MainActivity, how MainActivity shows a stored folder and schedule, and the
 * in-app FolderActivity browser with its listing, navigation, selection and toasts. An FTP session
 * is stored first so that MainActivity opens without a Google account. One test adds a shadow that
 * reports three storage volumes.
 */
package com.elnomex.cloudsync;

import static com.elnomex.cloudsync.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The port, host, user and password go into SessionManagement's id, email, name and password
     * slots. The profile "ftp" is what sends MainActivity and the sync down the FTP route.
     */
    private Activity ftpMain() {
        SessionManagement session = new SessionManagement(app());
        session.setLogin("1");
        session.setLoginProfile("ftp");
        session.setUserDetails("21", "127.0.0.1", "alice", "s3cret");
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void addFolderShowsItThenRemoveClearsIt() throws Exception {
        TestSupport.storageFolder("Docs", "a.txt", "b.txt", "c.txt");
        // With read permission granted, tapping add folder opens the system tree picker instead of
        // asking for permission; the next test covers the case without permission.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity main = ftpMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nodata).getVisibility());

        main.findViewById(R.id.addFolder).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(2, picker.requestCode);
        String uri = TestSupport.treeUri("Docs");
        // Returning the tree URI should store it as the folder path and show the folder's name and
        // item count. "3  items synced" counts a.txt, b.txt and c.txt, and a dialog with a proceed
        // button should also appear.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));

        assertEquals(uri, new SessionManagement(app()).getFolderPath());
        assertEquals(View.VISIBLE, main.findViewById(R.id.dataView).getVisibility());
        assertEquals("Docs", text(main, R.id.folderName));
        assertEquals("path : " + uri + "\n3  items synced", text(main, R.id.total_items));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.proceed));

        // Delete should empty the stored path and bring back the view shown when no folder is set.
        main.findViewById(R.id.delete).performClick();
        assertEquals("", new SessionManagement(app()).getFolderPath());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nodata).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.dataView).getVisibility());
    }

    @Test
    public void addFolderWithoutPermissionAsksForIt() {
        Activity main = ftpMain();
        main.findViewById(R.id.addFolder).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void reopeningShowsTheStoredFolderAndSchedule() throws Exception {
        TestSupport.storageFolder("Music", "song.mp3");
        SessionManagement session = new SessionManagement(app());
        session.setFolderPath(TestSupport.treeUri("Music"));
        // On reopening, the stored values are shown: the text before the first "_" appears as the
        // next scheduled time, and the folder's single file gives the count.
        session.setMilliseconds("01-02-2027 10:30_30_Every 30 Min");
        Activity main = ftpMain();
        assertEquals("Music", text(main, R.id.folderName));
        assertTrue(text(main, R.id.total_items).endsWith("\n1  items synced"));
        assertEquals("Next Scheduling : 01-02-2027 10:30", text(main, R.id.dat_time));
    }

    /**
     * Reads only the rows the RecyclerView has laid out, each as "name | detail", which is enough
     * for these short lists.
     */
    private static List<String> rows(Activity picker) {
        RecyclerView list = picker.findViewById(R.id.recylerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " | " + ((TextView) row.findViewById(R.id.data)).getText());
        }
        return rows;
    }

    @Test
    public void pickerListsFoldersFirstAndSavesTheSelection() throws Exception {
        File root = TestSupport.storageFolder("Pick", "notes.txt", "photo.jpg", "Song.mp3");
        TestSupport.storageFolder("Pick/beta", "1.txt", "2.txt", "3.txt");
        TestSupport.storageFolder("Pick/Alpha", "x.txt");
        Intent open = new Intent(app(), FolderActivity.class).putExtra("local_path", root.getPath());
        Activity picker = Robolectric.buildActivity(FolderActivity.class, open).setup().get();

        // Folders come before files, and each group is ordered by name ignoring case, so Alpha
        // comes before beta and notes.txt before Song.mp3. A folder's detail is its item count,
        // with "item" for exactly one. A file's detail is its size in bytes: 20 and 19 are the
        // lengths of "content of notes.txt" and "content of Song.mp3", the same pattern a.txt's
        // content follows in DriveTest.
        assertEquals(List.of("Alpha | 1 item", "beta | 3 items", "notes.txt | 20 B", "Song.mp3 | 19 B"), rows(picker));

        ((RecyclerView) picker.findViewById(R.id.recylerView)).getChildAt(1).performClick();
        // Tapping a folder should open a new picker at that folder through the local_path extra,
        // and finish the current picker.
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(new File(root, "beta").getPath(), opened.getStringExtra("local_path"));

        assertTrue(picker.isFinishing());

        Activity beta = Robolectric.buildActivity(FolderActivity.class, opened).setup().get();
        // Selecting stores the plain file path, not a tree URI, and the picker finishes with
        // result code 7351.
        beta.findViewById(R.id.folderIdSlect).performClick();
        assertEquals(new File(root, "beta").getPath(), new SessionManagement(app()).getFolderPath());
        assertEquals(7351, shadowOf(beta).getResultCode());
        assertTrue(beta.isFinishing());
    }

    /** A phone with three storage volumes: Robolectric alone reports one. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowThreeVolumes extends ShadowContextImpl {
        /**
         * Returns one app files directory per volume: the emulated primary volume and two more
         * under /storage.
         */
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            String files = "/Android/data/com.elnomex.cloudsync/files";
            return new File[]{new File("/storage/emulated/0" + files), new File("/storage/1A2B-3C4D" + files), new File("/storage/5E6F-7A8B" + files)};
        }
    }

    @Test
    @Config(shadows = ShadowThreeVolumes.class)
    public void pickerShowsInternalAndSdWhenThreeVolumesArePresent() {
        Activity picker = Robolectric.setupActivity(FolderActivity.class);
        // With three volumes, the root listing should offer exactly two rows, Internal storage and
        // SD card, both with an empty detail.
        assertEquals(List.of("Internal storage | ", "SD card | "), rows(picker));
    }

    @Test
    public void emptyFolderAndNoSelectionAreToasted() throws Exception {
        File empty = TestSupport.storageFolder("Empty");
        Robolectric.buildActivity(FolderActivity.class,
                new Intent(app(), FolderActivity.class).putExtra("local_path", empty.getPath())).setup();
        // Opening a folder with no entries should toast the empty-folder string. Pressing select
        // at the storage root with nothing chosen should toast the prompt checked below.
        assertEquals(app().getString(R.string.empty_folder), ShadowToast.getTextOfLatestToast());

        Activity storageRoot = Robolectric.setupActivity(FolderActivity.class);
        storageRoot.findViewById(R.id.folderIdSlect).performClick();
        assertEquals("Please select folder to sync", ShadowToast.getTextOfLatestToast());
    }
}
