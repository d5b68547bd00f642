/*
 * Robolectric tests that drive the FTP login screen and the folder sync of MainActivity against an
 * in-process FakeFtpServer. Each test gets a fresh server with the account alice/s3cret, started
 * before it and stopped after it, so uploaded files never carry over to the next test. Helpers
 * either fill in the login fields or store a logged-in session and tap sync. Outcomes are read
 * from the toast text, the session, the fake server's file system and the activities started.
 * Waiting goes through idleUntil, which idles the main looper until the expected toast shows.
 */
package com.elnomex.cloudsync;

import static com.elnomex.cloudsync.TestSupport.app;
import static com.elnomex.cloudsync.TestSupport.ftpFile;
import static com.elnomex.cloudsync.TestSupport.idleUntil;
import static com.elnomex.cloudsync.TestSupport.idleUntilToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FtpTest {

    private FakeFtpServer ftp;

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port; the tests read back the port it chose with
        // getServerControlPort.
        ftp = TestSupport.startFtp(0, "alice", "s3cret");
    }

    @After
    public void stopServer() {
        ftp.stop();
    }

    /**
     * Opens a fresh login activity, fills the four fields and taps login without waiting. Callers
     * wait for the toast themselves and use the returned activity to see what it started.
     */
    private Activity login(String server, String port, String user, String password) {
        Activity activity = Robolectric.setupActivity(FTPLoginDetailActivity.class);
        ((EditText) activity.findViewById(R.id.ftpUrl)).setText(server);
        ((EditText) activity.findViewById(R.id.port)).setText(port);
        ((EditText) activity.findViewById(R.id.userName)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginWithFTP).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheServerAndOpensMain() throws Exception {
        String port = String.valueOf(ftp.getServerControlPort());
        Activity activity = login("127.0.0.1", port, "alice", "s3cret");
        idleUntilToast("Connected to FTP Server");

        SessionManagement session = new SessionManagement(app());
        // The session keeps the port under getUserId and the host under getUserEmail, so these
        // asserts check the port and address that were typed in.
        assertEquals("1", session.isLgin());
        assertEquals("ftp", session.getLoginProfile());
        assertEquals(port, session.getUserId());
        assertEquals("127.0.0.1", session.getUserEmail());
        assertEquals("alice", session.getUserName());
        assertEquals("s3cret", session.getUserPassword());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServerReplyAndDoesNotLogIn() throws Exception {
        Activity activity = login("127.0.0.1", String.valueOf(ftp.getServerControlPort()), "alice", "wrong");
        // Any toast is awaited because its text is the server's reply, and 530 is the FTP code for
        // a refused login.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("530"));
        assertEquals("0", new SessionManagement(app()).isLgin());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreReportedInOrder() {
        // Each toast is asserted right after its tap, with no waiting, so the field checks run on
        // the click itself. With all three fields empty, the port is reported first. With only the
        // password empty, the password message shows. A port of 99999999999, beyond any TCP port
        // and beyond int, gets the same message as an empty one.
        login("127.0.0.1", "", "", "");
        assertEquals("Please enter port number", ShadowToast.getTextOfLatestToast());
        login("127.0.0.1", "21", "alice", "");
        assertEquals("Please enter password of server", ShadowToast.getTextOfLatestToast());
        login("127.0.0.1", "99999999999", "alice", "s3cret");
        assertEquals("Please enter port number", ShadowToast.getTextOfLatestToast());
    }

    private Activity mainWithFolder(int port, String password) throws Exception {
        // Makes Docs with a.txt and b.txt and stores a logged-in FTP session for the given port
        // and password. It then taps sync and proceeds in the confirmation dialog. The password
        // parameter lets a test send credentials that the server refuses.
        TestSupport.storageFolder("Docs", "a.txt", "b.txt");
        SessionManagement session = new SessionManagement(app());
        session.setLogin("1");
        session.setLoginProfile("ftp");
        session.setUserDetails(String.valueOf(port), "127.0.0.1", "alice", password);
        session.setFolderPath(TestSupport.treeUri("Docs"));
        Activity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.sync).performClick();
        assertEquals("Sync started", ShadowToast.getTextOfLatestToast());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.proceed).performClick();
        return main;
    }

    @Test
    public void syncUploadsEveryFileOfTheFolderAndNotifies() throws Exception {
        mainWithFolder(ftp.getServerControlPort(), "s3cret");
        idleUntilToast("File uploaded successfully.");

        assertArrayEquals("content of a.txt".getBytes(StandardCharsets.UTF_8), ftpFile(ftp, "/a.txt"));
        assertArrayEquals("content of b.txt".getBytes(StandardCharsets.UTF_8), ftpFile(ftp, "/b.txt"));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void syncWithTheServerDownShowsError() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once yields a port where nothing listens, so
        // the sync's connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        mainWithFolder(closedPort, "s3cret");
        idleUntilToast("Error");
    }

    @Test
    public void syncWithRefusedCredentialsShowsErrorAndUploadsNothing() throws Exception {
        mainWithFolder(ftp.getServerControlPort(), "changed");
        idleUntilToast("Error");
        // ftpFile gives null when the path has no entry, which shows that a.txt never arrived.
        assertNull(ftpFile(ftp, "/a.txt"));
    }

    @Test
    public void demoUploadStoresTheEightBytes() throws Exception {
        // This server uses a fixed port and account, and the host is put in the
        // cloudsync.ftp.server property before the activity is created. The finally block clears
        // the property and stops the server even when an assertion fails, so neither leaks into
        // later tests.
        FakeFtpServer demo = TestSupport.startFtp(2221, "ftpuser", "YOUR_FTP_PASSWORD");
        System.setProperty("cloudsync.ftp.server", "127.0.0.1");
        try {
            Activity activity = Robolectric.setupActivity(FTPActivity.class);
            activity.findViewById(R.id.button_id).performClick();
            idleUntilToast("OK");
            assertArrayEquals(new byte[]{0, 1, 0, 1, 0, 1, 0, 1}, ftpFile(demo, "/remotefilename.bin"));
        } finally {
            System.clearProperty("cloudsync.ftp.server");
            demo.stop();
        }
    }
}
