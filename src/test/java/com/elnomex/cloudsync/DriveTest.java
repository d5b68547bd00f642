/*
 * Robolectric tests of the Google side of the app: sign-in and logout through SplashActivity and
 * MainActivity, and syncing a local folder to a DriveServer started inside the test. The tests
 * reach that server by setting DriveServiceHelper's root URL property to it, with
 * ShadowGoogleAccountCredential configured as a shadow for the credential. Sign-in replies and
 * uploads finish asynchronously, so tests wait with idleUntil for the state they expect instead of
 * asserting right after a click.
 */
package com.elnomex.cloudsync;

import static com.elnomex.cloudsync.TestSupport.app;
import static com.elnomex.cloudsync.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnomex.cloudsync.services.ScreenOnOffBackgroundService;
import com.elnomex.cloudsync.stubs.DriveServer;
import com.elnomex.cloudsync.stubs.GoogleSignInStandIn;
import com.elnomex.cloudsync.stubs.ShadowGoogleAccountCredential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleAccountCredential.class)
public class DriveTest {

    private DriveServer drive;

    /**
     * Signs out, clears the root URL property and stops the server, so no account, Drive address
     * or server carries over into the next test. drive stays null in tests that never start a
     * server.
     */
    @After
    public void tearDown() {
        GoogleSignInStandIn.signOut(app());
        System.clearProperty(DriveServiceHelper.ROOT_URL_PROPERTY);
        if (drive != null) {
            drive.stop();
        }
    }

    /**
     * Robolectric records startActivityForResult in both its for-result queue and its plain
     * started-activity queue. Popping the plain entry here means later getNextStartedActivity
     * calls return only what starts after the result arrives.
     */
    private ShadowActivity.IntentForResult tapSignIn(Activity splash) {
        splash.findViewById(R.id.signInGoogle).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(splash).getNextStartedActivityForResult();
        shadowOf(splash).getNextStartedActivity();
        return signIn;
    }

    @Test
    public void signInStoresTheAccountAndLogoutReturnsToTheWaysIn() throws Exception {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowActivity.IntentForResult signIn = tapSignIn(splash);
        shadowOf(splash).receiveResult(signIn.intent, Activity.RESULT_OK,
                GoogleSignInStandIn.signIn(app(), "ann@example.com", "Ann Lee"));
        // The account arrives through a Task listener, so the test idles until MainActivity has
        // been started.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        SessionManagement session = new SessionManagement(app());
        assertEquals("1", session.isLgin());
        assertEquals("gmail", session.getLoginProfile());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Activity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("Ann Lee", ((TextView) mainActivity.findViewById(R.id.userName)).getText().toString());
        assertEquals("ann@example.com", ((TextView) mainActivity.findViewById(R.id.email)).getText().toString());
        // After logout, the remembered Google account is gone and SplashActivity is started again.
        // A fresh splash that starts nothing shows that neither the FTP check nor the Google check
        // still passes.
        mainActivity.findViewById(R.id.logout).performClick();
        assertNull(GoogleSignIn.getLastSignedInAccount(app()));
        Intent back = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(SplashActivity.class, back).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void failedSignInShowsWhy() throws Exception {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // A cancelled result with an empty intent makes getSignedInAccountFromIntent fail, so the
        // session should stay at "0" and nothing should open.
        shadowOf(splash).receiveResult(tapSignIn(splash).intent, Activity.RESULT_CANCELED, new Intent());
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Google sign-in failed"));
        assertEquals("0", new SessionManagement(app()).isLgin());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Returns the names of files whose parents include folderId, sorted so that upload order does
     * not affect the comparison.
     */
    private List<String> namesIn(String folderId) {
        return drive.files().stream().filter(f -> f.parents.contains(folderId)).map(f -> f.name).sorted()
                .collect(Collectors.toList());
    }

    /**
     * Sets the root URL property before any Drive service is built. It then stores a gmail session
     * whose folder is a tree URI for a storage folder named Photos, which holds a.txt and b.txt.
     */
    private File signedInWithFolder() throws Exception {
        drive = new DriveServer(0);
        System.setProperty(DriveServiceHelper.ROOT_URL_PROPERTY, drive.rootUrl());
        GoogleSignInStandIn.signIn(app(), "ann@example.com", "Ann Lee");
        File folder = TestSupport.storageFolder("Photos", "a.txt", "b.txt");
        SessionManagement session = new SessionManagement(app());
        session.setLogin("1");
        session.setLoginProfile("gmail");
        session.setFolderPath(TestSupport.treeUri("Photos"));
        return folder;
    }

    @Test
    public void dueScheduleSyncsToDriveInTheBackground() throws Exception {
        signedInWithFolder();
        // A due time in the past makes the first screen broadcast trigger a sync. MainActivity
        // starts the service, and the test then drives it through create and startCommand by hand.
        new SessionManagement(app()).setMilliseconds("01-01-2020 00:00_5_Every 5 Min");
        Robolectric.setupActivity(MainActivity.class);
        Robolectric.buildService(ScreenOnOffBackgroundService.class, shadowOf(app()).getNextStartedService())
                .create().startCommand(0, 1);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Three files means the Drive folder plus a.txt and b.txt. The folder is created first, so
        // it is files().get(0).
        idleUntil(() -> drive.files().size() == 3);
        assertEquals(List.of("a.txt", "b.txt"), namesIn(drive.files().get(0).id));
    }

    @Test
    public void syncCreatesTheFolderAndUploadsOnlyNewFiles() throws Exception {
        File folder = signedInWithFolder();

        Activity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.sync).performClick();
        idleUntil(() -> drive.files().size() == 3);
        DriveServer.DriveFile driveFolder = drive.files().get(0);
        assertEquals("Photos", driveFolder.name);
        assertEquals("application/vnd.google-apps.folder", driveFolder.mimeType);
        assertEquals(List.of("a.txt", "b.txt"), namesIn(driveFolder.id));
        assertArrayEquals("content of a.txt".getBytes(StandardCharsets.UTF_8), drive.files().stream()
                .filter(f -> f.name.equals("a.txt")).findFirst().get().content);

        Files.write(new File(folder, "c.txt").toPath(), "new".getBytes(StandardCharsets.UTF_8));
        main.findViewById(R.id.sync).performClick();
        idleUntil(() -> drive.files().size() == 4);
        // The pause and the second idle give any late duplicate upload time to appear. If the
        // count stays at 4, a.txt and b.txt were skipped and only c.txt was sent.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, drive.files().size());
        assertEquals(List.of("a.txt", "b.txt", "c.txt"), namesIn(driveFolder.id));
    }
}
