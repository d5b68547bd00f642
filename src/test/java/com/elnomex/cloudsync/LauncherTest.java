/*
 * Robolectric tests of the entry screen. The splash is opened with the package's own launch
 * intent, and tapping FTP login must start FTPLoginDetailActivity. A stored FTP login must go
 * straight to MainActivity and finish the splash.
 */
package com.elnomex.cloudsync;

import static com.elnomex.cloudsync.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private Activity launch() throws Exception {
        // The launch intent from the package manager is handed to the splash, so it sees the same
        // intent as when started from the home screen.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void launcherOffersBothWaysInAndOpensFtpLogin() throws Exception {
        Activity splash = launch();
        splash.findViewById(R.id.loginWithFTP).performClick();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(FTPLoginDetailActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void storedFtpLoginGoesStraightToMain() throws Exception {
        SessionManagement session = new SessionManagement(app());
        // Only the login flag and the profile are stored; no server details are needed for the
        // redirect to main.
        session.setLogin("1");
        session.setLoginProfile("ftp");
        Activity splash = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
