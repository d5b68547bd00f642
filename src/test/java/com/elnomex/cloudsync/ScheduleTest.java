/*
 * Robolectric tests of scheduled sync. The schedule lives in the session as one string: the next
 * time as dd-MM-yyyy HH:mm, the interval in minutes and the label, joined by underscores, as in
 * "dd-MM-yyyy HH:mm_30_Every 30 Min". One test picks an interval in the settings dialog. The
 * others store a schedule, start ScreenOnOffBackgroundService by hand and send a screen-off
 * broadcast. They then check whether the folder reaches the fake FTP server and whether the
 * schedule moves on.
 */
package com.elnomex.cloudsync;

import static com.elnomex.cloudsync.TestSupport.app;
import static com.elnomex.cloudsync.TestSupport.ftpFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnomex.cloudsync.services.ScreenOnOffBackgroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Formats times in the same layout as the time part of the stored schedule, to the minute.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    private FakeFtpServer ftp;
    private SessionManagement session;

    @Before
    public void setUp() throws Exception {
        ftp = TestSupport.startFtp(0, "alice", "s3cret");
        TestSupport.storageFolder("Docs", "a.txt", "b.txt");
        session = new SessionManagement(app());
        session.setLogin("1");
        session.setLoginProfile("ftp");
        session.setUserDetails(String.valueOf(ftp.getServerControlPort()), "127.0.0.1", "alice", "s3cret");
        session.setFolderPath(TestSupport.treeUri("Docs"));
        // A service sync runs without the notification an earlier FtpAsyncTask may have left.
        Field builder = MainActivity.class.getDeclaredField("mBuilder");
        builder.setAccessible(true);
        // Passing null as the target works because mBuilder is static.
        builder.set(null, null);
    }

    @After
    public void tearDown() {
        ftp.stop();
    }

    /**
     * Adds the minutes to the current time and formats it; a negative count gives a time in the
     * past. For example, at 10:00, -1 gives 09:59 on the same day.
     */
    private static String minutesFromNow(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        return FORMAT.format(calendar.getTime());
    }

    @Test
    public void pickingAnIntervalStoresAndShowsTheNextTime() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.settingClick).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling leaves the schedule as the empty string.
        assertEquals("", session.getMilliseconds());

        main.findViewById(R.id.settingClick).performClick();
        ViewGroup intervals = ShadowDialog.getLatestDialog().findViewById(R.id.dynamicView);
        assertEquals(7, intervals.getChildCount());
        assertEquals("Every 5 Min", ((TextView) intervals.getChildAt(0)).getText().toString());
        assertEquals("Every 24 Hour", ((TextView) intervals.getChildAt(6)).getText().toString());
        String before = minutesFromNow(15);
        intervals.getChildAt(1).performClick();
        // The minute may roll over between computing before and the click. For example, before is
        // taken at 10:14:59 and gives 10:29, but the click at 10:15:00 stores 10:30. When the
        // stored value does not start with before, the time is recomputed after the click.
        String expected = session.getMilliseconds().startsWith(before) ? before : minutesFromNow(15);

        assertEquals(expected + "_15_Every 15 Min", session.getMilliseconds());
        assertEquals("Next Scheduling : " + expected, ((TextView) main.findViewById(R.id.dat_time)).getText().toString());
    }

    private void screenOffWithServiceRunning() {
        Robolectric.setupActivity(MainActivity.class);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(ScreenOnOffBackgroundService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the service is built and started here with
        // flags 0 and start id 1, which registers it for the broadcast sent next.
        Robolectric.buildService(ScreenOnOffBackgroundService.class, started).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the screen-off broadcast to the service.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dueScheduleUploadsTheFolderAndMovesOn() throws Exception {
        session.setMilliseconds(minutesFromNow(-1) + "_30_Every 30 Min");
        screenOffWithServiceRunning();

        // Both files are awaited because the upload order is not relied on.
        TestSupport.idleUntil(() -> ftp.getFileSystem().exists("/b.txt") && ftp.getFileSystem().exists("/a.txt"));
        assertArrayEquals("content of a.txt".getBytes(StandardCharsets.UTF_8), ftpFile(ftp, "/a.txt"));
        String[] next = session.getMilliseconds().split("_");
        // Two values pass. 30 minutes fits a next time counted from now. 29 fits one counted from
        // the due time a minute back, or a minute boundary passed after the time was stored.
        assertTrue(next[0].equals(minutesFromNow(30)) || next[0].equals(minutesFromNow(29)));
        assertEquals("30", next[1]);
        assertEquals("Every 30 Min", next[2]);
    }

    @Test
    public void scheduleNotYetDueUploadsNothing() throws Exception {
        String schedule = minutesFromNow(10) + "_15_Every 15 Min";
        session.setMilliseconds(schedule);
        screenOffWithServiceRunning();

        // A fixed wait is used here because there is no event to wait for when nothing should
        // happen.
        Thread.sleep(500);
        assertNull(ftpFile(ftp, "/a.txt"));
        assertEquals(schedule, session.getMilliseconds());
    }
}
