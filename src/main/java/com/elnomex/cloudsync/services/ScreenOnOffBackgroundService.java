/*
 * Keeps a receiver for screen-on and screen-off broadcasts registered for as long as the service
 * lives, and treats each broadcast as a chance to run a scheduled sync. syncIfDue reads the
 * schedule and folder from SessionManagement on the main thread, advances the schedule, and only
 * then starts sync on a new thread. sync uploads the folder over FTP or to Google Drive depending
 * on the stored login profile, and logs any failure instead of throwing it.
 */
package com.elnomex.cloudsync.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.elnomex.cloudsync.DriveServiceHelper;
import com.elnomex.cloudsync.GoogleDriveFileHolder;
import com.elnomex.cloudsync.MainActivity;
import com.elnomex.cloudsync.SessionManagement;
import com.elnomex.cloudsync.UriUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Tasks;

import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Started by MainActivity. Each time the screen turns on or off it checks the stored schedule
 * ("dd-MM-yyyy HH:mm_minutes_text"); once that time has passed it syncs the chosen folder for the
 * signed-in profile on a worker thread and stores the next time.
 */
public class ScreenOnOffBackgroundService extends Service {
    private static final String TAG = "ScreenOnOffService";

    /**
     * The receiver is registered in code because the screen on and off broadcasts are delivered
     * only to receivers registered at run time.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            syncIfDue();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void syncIfDue() {
        final SessionManagement session = new SessionManagement(this);
        final String folder = session.getFolderPath();
        // Example: "01-01-2020 00:00_5_Every 5 Min" splits into the due time, the interval 5 and
        // the label. A label containing "_" would add extra parts, but only the first three are
        // written back.
        String[] schedule = session.getMilliseconds().split("_");
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        try {
            // A due time that is now or in the past falls through to the sync. An unparsable date
            // or interval throws into the catch below, and nothing runs.
            if (schedule.length < 3 || folder.equals("") || format.parse(schedule[0]).after(new Date())) {
                return;
            }
            // The next time counts from now, not from the old due time. It is stored before the
            // sync starts, so a screen event during a long sync sees a future time and does not
            // start a second sync. The schedule advances even if the sync then fails. Example: an
            // interval of 5 checked at 10:02 stores 10:07.
            Calendar next = Calendar.getInstance();
            next.add(Calendar.MINUTE, Integer.parseInt(schedule[1]));
            session.setMilliseconds(format.format(next.getTime()) + "_" + schedule[1] + "_" + schedule[2]);
        } catch (Exception e) {
            Log.d(TAG, "schedule: " + e.getMessage());
            return;
        }
        // Tasks.await and the network calls in sync block. Tasks.await also refuses to run on the
        // main thread, which is where this broadcast arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sync(session, folder);
            }
        }).start();
    }

    private void sync(SessionManagement session, String folder) {
        Context context = getApplicationContext();
        DocumentFile tree = DocumentFile.fromTreeUri(context, Uri.parse(folder));
        try {
            if (session.getLoginProfile().equals("ftp")) {
                FTPClient ftpClient = new FTPClient();
                try {
                    // For the ftp profile, the session's id field holds the port and its email
                    // field holds the host, as the FTP session in FolderTest shows.
                    ftpClient.connect(session.getUserEmail(), Integer.parseInt(session.getUserId()));
                    if (!ftpClient.login(session.getUserName(), session.getUserPassword())) {
                        throw new IOException(ftpClient.getReplyString().trim());
                    }
                    MainActivity.uploadDirectory(context, tree, ftpClient, "", folder, "");
                } finally {
                    ftpClient.disconnect();
                }
                return;
            }
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
            if (account == null) {
                return;
            }
            DriveServiceHelper drive = new DriveServiceHelper(DriveServiceHelper.getGoogleDriveService(context, account, "CloudSync"));
            List<GoogleDriveFileHolder> folders = Tasks.await(drive.searchFolder(tree.getName()));
            // The first folder with the tree's name is reused; when there is none, a new one is
            // created at the Drive root.
            String folderId = folders.isEmpty()
                    ? Tasks.await(drive.createFolder(tree.getName(), null)).getId() : folders.get(0).getId();
            List<GoogleDriveFileHolder> existing = Tasks.await(drive.queryFiles(folderId));
            // Only direct children of the tree are considered. An item is uploaded when it maps to
            // a file path and MainActivity.contains finds no file of that name in the Drive
            // folder, so a rerun skips files that are already there.
            for (DocumentFile item : tree.listFiles()) {
                String path = UriUtils.getPathFromUri(context, item.getUri());
                if (path != null && !MainActivity.contains(existing, item.getName())) {
                    Tasks.await(drive.uploadFile(new File(path), null, folderId));
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "sync: " + e.getMessage());
        }
    }
}
