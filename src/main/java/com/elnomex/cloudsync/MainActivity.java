/*
 * Lets the user pick a local folder through the storage access framework and copy its files either
 * to Google Drive or to an FTP server, depending on the saved login profile. onCreate wires the
 * buttons, restores the saved folder and starts a background service. Picking a folder or pressing
 * sync calls setLocalView(true), which goes through setupData either to runTask for Drive or to a
 * confirmation dialog that launches FtpAsyncTask. The folder URI, login profile, FTP credentials
 * and schedule string all live in SessionManagement. FtpAsyncTask walks the folder with
 * uploadDirectory and uploadSingleFile and reports progress through a notification kept in static
 * fields.
 */
package com.elnomex.cloudsync;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.elnomex.cloudsync.services.ScreenOnOffBackgroundService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    private String fileName = null;

    private ImageView logout;
    private TextView userName, email;
    /**
     * Holds every value that survives restarts: folder URI, login profile, credentials and the
     * schedule string; most methods below re-read it rather than caching values in fields.
     */
    SessionManagement sessionManagement;
    private CardView addFolder;
    private RelativeLayout nodata, dataView;
    private TextView folderName, total_items, dat_time;
    private ImageView sync, delete;
    /**
     * Request code for the folder-tree picker; onActivityResult matches on it to store the chosen
     * folder URI.
     */
    private static int OPEN_FOLDER_REQUEST_CODE = 2;
    /**
     * Only assigned when a Google account is signed in, so it stays null under the FTP profile;
     * runTask, its only user, is reached only when the profile is not "ftp".
     */
    private DriveServiceHelper mDriveServiceHelper;

    private LinearLayout settingClick;
    Intent mServiceIntent;
    /**
     * Kept so its class can be used both to build the start intent and to look up whether the
     * service is already running.
     */
    private ScreenOnOffBackgroundService mBackgroundService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sessionManagement = new SessionManagement(this);

        userName = findViewById(R.id.userName);
        email = findViewById(R.id.email);
        logout = findViewById(R.id.logout);
        addFolder = findViewById(R.id.addFolder);
        nodata = findViewById(R.id.nodata);
        folderName = findViewById(R.id.folderName);
        total_items = findViewById(R.id.total_items);
        dat_time = findViewById(R.id.dat_time);
        sync = findViewById(R.id.sync);
        delete = findViewById(R.id.delete);
        dataView = findViewById(R.id.dataView);
        settingClick = findViewById(R.id.settingClick);


        // A non-null account selects the Drive path; otherwise the saved login profile decides
        // whether to go back to the splash screen.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());


        if (account != null) {
            mDriveServiceHelper = new DriveServiceHelper(DriveServiceHelper.getGoogleDriveService(getApplicationContext(),
                    account,
                    "CloudSync"));

        } else {
            // The profile says Google but no account is signed in, so the session is stale: the
            // user goes back to SplashActivity and this task's activities are closed.
            if (sessionManagement.getLoginProfile().equals("gmail")) {
                Intent intent1 = new Intent(MainActivity.this, SplashActivity.class);
                startActivity(intent1);
                finishAffinity();
            } else {

                if (sessionManagement.getLoginProfile().equals("ftp")) {

                    if (!sessionManagement.getFolderPath().equals("")) {
                        FtpConnection connection = new FtpConnection();
                        connection.password = sessionManagement.getUserPassword();
                        connection.port = Integer.parseInt(sessionManagement.getUserId());
                        connection.server = sessionManagement.getUserEmail();
                        connection.username = sessionManagement.getUserName();

                        FtpAction action = new FtpAction();
                        action.success = true;
                        action.connection = connection;
                        action.remoteFilename = "test.png";

                    }

                }
            }

        }

        // The same session slots hold the FTP server and port under the FTP profile, so these
        // labels show whatever was saved at login.
        userName.setText(sessionManagement.getUserName());
        email.setText(sessionManagement.getUserEmail());

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Signs out of Google first, then resets the session so the next start has no
                // login, the "ftp" profile and no folder; finishAffinity closes this task's
                // activities behind the splash screen.
                GoogleSignInClient client = GoogleSignIn.getClient(getApplicationContext(), GoogleSignInOptions.DEFAULT_SIGN_IN);
                client.signOut();


                Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                startActivity(intent);
                sessionManagement.setLogin("0");
                sessionManagement.setLoginProfile("ftp");
                sessionManagement.setFolderPath("");
                finishAffinity();

            }
        });


        addFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result is true below API 23 and, from API 23 on, true when READ_CALL_LOG is
                // not granted; in that case the picker only opens if READ_EXTERNAL_STORAGE is
                // already held, otherwise the permission is requested and this click does nothing
                // more.
                if (checkPermissionForReadExternalStorage()) {
                    if (getRuntimeStatePermission()) {
                        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        i.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        startActivityForResult(i, OPEN_FOLDER_REQUEST_CODE);
                    }

                } else {
                    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    startActivityForResult(i, OPEN_FOLDER_REQUEST_CODE);
                }


            }
        });

        settingClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openScheduleDialog();

            }
        });


        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "Sync started", Toast.LENGTH_SHORT).show();
                // Passing true makes setupData start an upload after refreshing the folder view.
                setLocalView(true);
            }
        });


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFolder();
            }
        });

        // An empty folder path means no folder is chosen; otherwise the view is refreshed with
        // false, so opening the screen never starts a sync by itself.
        if (sessionManagement.getFolderPath().equals("")) {
            dataView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        } else {
            dataView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            setLocalView(false);
        }


        // The instance is created only to get its class for the intent and the running check;
        // startService is skipped when a service of that class is already running, so reopening
        // the activity does not start it again.
        mBackgroundService = new ScreenOnOffBackgroundService();
        mServiceIntent = new Intent(this, mBackgroundService.getClass());
        if (!isMyServiceRunning(mBackgroundService.getClass())) {
            startService(mServiceIntent);
        }

    }

    /**
     * Scans the running services the system reports and matches by fully qualified class name; an
     * empty list gives false.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("Service status", "Running");
                return true;
            }
        }
        Log.i("Service status", "Not running");
        return false;
    }


    /**
     * Builds a non-cancelable dialog listing seven sync intervals; each row stores a schedule
     * through setScheduler and closes the dialog, and only the cancel button or a row choice
     * dismisses it.
     */
    private void openScheduleDialog() {
        Dialog schedulerDialog = new Dialog(this);
        schedulerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        schedulerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        schedulerDialog.setCancelable(false);
        schedulerDialog.setCanceledOnTouchOutside(false);
        schedulerDialog.setContentView(R.layout.scheduler_dialog);


        LinearLayout dynamicView = schedulerDialog.findViewById(R.id.dynamicView);


        // Index i picks the label for each row; the labels must stay in step with the substring
        // checks in the click handler, which turn them back into minutes.
        for (int i = 0; i < 7; i++) {

            final TextView finalTv = new TextView(this);

            if (i == 0) {
                finalTv.setText("Every 5 Min");
            }
            if (i == 1) {
                finalTv.setText("Every 15 Min");
            }
            if (i == 2) {
                finalTv.setText("Every 30 Min");
            }
            if (i == 3) {
                finalTv.setText("Every 1 Hour");
            }
            if (i == 4) {
                finalTv.setText("Every 6 Hour");
            }
            if (i == 5) {
                finalTv.setText("Every 12 Hour");
            }
            if (i == 6) {
                finalTv.setText("Every 24 Hour");
            }

            finalTv.setTextColor(ContextCompat.getColor(this, R.color.black));
            finalTv.setPaddingRelative(10, 15, 0, 15);

            finalTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The checks are not exclusive: "Every 15 Min" also contains "5 Min", so that
                    // row calls setScheduler(5) and then setScheduler(15), and the later call
                    // overwrites the stored value with 15. Keep the longer labels checked after
                    // the shorter ones they contain.
                    if (finalTv.getText().toString().contains("5 Min")) {
                        setScheduler(5, finalTv.getText().toString());
                    }
                    if (finalTv.getText().toString().contains("15 Min")) {
                        setScheduler(15, finalTv.getText().toString());
                    }
                    if (finalTv.getText().toString().contains("30 Min")) {
                        setScheduler(30, finalTv.getText().toString());
                    }
                    if (finalTv.getText().toString().contains("1 Hour")) {
                        setScheduler(60, finalTv.getText().toString());
                    }
                    if (finalTv.getText().toString().contains("6 Hour")) {
                        setScheduler(360, finalTv.getText().toString());
                    }
                    if (finalTv.getText().toString().contains("12 Hour")) {
                        setScheduler(720, finalTv.getText().toString());
                    }
                    if (finalTv.getText().toString().contains("24 Hour")) {
                        setScheduler(1440, finalTv.getText().toString());
                    }

                    // Dismissed after the store so the refreshed "Next Scheduling" label is
                    // already set when the dialog closes.
                    schedulerDialog.dismiss();

                }
            });
            dynamicView.addView(finalTv);
        }

        schedulerDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                schedulerDialog.dismiss();

            }
        });


        schedulerDialog.show();

    }

    /**
     * Stores the next run time as min minutes from now together with the interval and label, then
     * refreshes the view without starting a sync.
     */
    private void setScheduler(int min, String textValue) {

        // Only the formatted local time is stored, so seconds are dropped and the value is a
        // display string, not a timestamp.
        String pattern = "dd-MM-yyyy HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, min);
        String date = simpleDateFormat.format(calendar.getTime());


        // The stored form is "<date>_<minutes>_<label>", e.g. "Every 15 Min" at 09:50 gives "...
        // 10:05_15_Every 15 Min"; setupData shows split("_")[0], so the date part must never
        // contain an underscore.
        sessionManagement.setMilliseconds(date + "_" + min + "_" + textValue);


        setLocalView(false);

    }

    /**
     * Asks before an FTP upload; on proceed it builds the connection from the session and runs
     * FtpAsyncTask, which reads selectedFolder set by the setupData call that opened this dialog.
     */
    private void openConfirmationDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.confirm_background);


        dialog.findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The port is kept in the user-id slot and the server in the email slot. If
                // parseInt throws, server and username, set after it inside the try, stay unset
                // and the task still runs.
                FtpConnection connection = new FtpConnection();
                connection.password = sessionManagement.getUserPassword();
                try {
                    connection.port = Integer.parseInt(sessionManagement.getUserId());
                    connection.server = sessionManagement.getUserEmail();
                    connection.username = sessionManagement.getUserName();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                FtpAction action = new FtpAction();
                action.success = true;
                action.connection = connection;
                action.remoteFilename = "test.png";


                // The task is bound to this activity, so its toasts use this context and it reads
                // this activity's selectedFolder and session.
                new FtpAsyncTask(MainActivity.this).execute(action);

            }
        });
        dialog.show();

    }


    /**
     * Returns true only when READ_EXTERNAL_STORAGE is already granted; otherwise it starts the
     * system request with code 145 and returns false at once, without waiting for the answer.
     */
    private boolean getRuntimeStatePermission() {

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {


            ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE}, 145);


            return false;

        } else {

            return true;

        }
    }


    /**
     * tag says whether to start an upload after refreshing; an empty folder path resets the screen
     * to the no-data state instead.
     */
    void setLocalView(boolean tag) {
        if (sessionManagement.getFolderPath().equals("")) {
            deleteFolder();
        } else {
            setupData(sessionManagement.getFolderPath(), tag);
        }
    }

    /**
     * Set by setupData and read by FtpAsyncTask; it is only valid after setupData has run for the
     * current folder path.
     */
    DocumentFile selectedFolder;

    /**
     * f is the saved tree URI string. The method refreshes the folder name, item count and next
     * schedule labels, and when tag is true starts the upload for the current profile. Any
     * exception, including a failed permission grant, is caught and shown as a toast.
     */
    public void setupData(String f, boolean tag) {
        Uri uri = Uri.parse(f);
        try {
            // Taking the persistable grant keeps read access to the tree across restarts; it
            // throws if the URI was not granted as persistable, which lands in the catch below.
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            selectedFolder = DocumentFile.fromTreeUri(getApplication(), uri);

            if (selectedFolder != null) {
                // Lists only the direct children, so the count shown below ignores files in
                // subfolders.
                DocumentFile[] files = selectedFolder.listFiles();
                folderName.setText(selectedFolder.getName());

                total_items.setText("path : " + sessionManagement.getFolderPath() + "\n" + files.length + "  items synced");

                // An empty schedule string means no interval was ever chosen, so the label keeps
                // its layout text.
                if (!sessionManagement.getMilliseconds().equals("")) {
                    dat_time.setText("Next Scheduling : " + sessionManagement.getMilliseconds().split("_")[0]);
                }
                // Under the FTP profile the user confirms first; any other profile uploads to
                // Drive straight away with the children just listed.
                if (tag) {
                    if (sessionManagement.getLoginProfile().equals("ftp")) {
                        openConfirmationDialog();
                    } else {
                        runTask(selectedFolder, files);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Forgets the folder only in the session and on screen; nothing on the device or in the cloud
     * is removed.
     */
    private void deleteFolder() {
        sessionManagement.setFolderPath("");
        dataView.setVisibility(View.GONE);
        nodata.setVisibility(View.VISIBLE);
    }


    /**
     * Mirrors the local folder into a Drive folder of the same name: it finds or creates that
     * folder, lists what it holds and uploads each local child whose name is not already there.
     * All work runs in chained callbacks, so this method returns before any upload finishes.
     */
    private void runTask(DocumentFile file, final DocumentFile[] items) {
        // One-element array so the anonymous callback can store the new folder's id in a local
        // variable.
        final String[] folderID = new String[1];
        mDriveServiceHelper.searchFolder(file.getName()).addOnSuccessListener(new OnSuccessListener<List<GoogleDriveFileHolder>>() {
            @Override
            public void onSuccess(List<GoogleDriveFileHolder> googleDriveFileHolders) {


                // No Drive folder with this name yet: it is created with a null parent, and its id
                // is used as the upload target.
                if (googleDriveFileHolders.size() < 1) {
                    mDriveServiceHelper.createFolder(file.getName(), null).addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                        @Override
                        public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                            folderID[0] = googleDriveFileHolder.getId();
                            // A folder just created is normally empty, but the listing is still
                            // checked so the same per-file rule applies in both branches.
                            mDriveServiceHelper.queryFiles(folderID[0])
                                    .addOnSuccessListener(new OnSuccessListener<List<GoogleDriveFileHolder>>() {
                                        @Override
                                        public void onSuccess(List<GoogleDriveFileHolder> googleDriveFileHolders) {
                                            // Files are matched by exact name only, so a changed
                                            // local file with an already uploaded name is skipped.
                                            for (int i = 0; i < items.length; i++) {
                                                if (contains(googleDriveFileHolders, items[i].getName())) {
                                                    Log.d(TAG, "onFailure: exist");
                                                } else {
                                                    Log.d(TAG, "onFailure: not exist");

                                                    // Uploads need a real file path; a child whose URI
                                                    // cannot be turned into a path returns null and is
                                                    // skipped quietly.
                                                    String impath = UriUtils.getPathFromUri(MainActivity.this, items[i].getUri());

                                                    if (impath != null) {
                                                        mDriveServiceHelper.uploadFile(new File(impath), null, folderID[0]).addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                                                            @Override
                                                            public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {

                                                                Log.d(TAG, "onFailure: Uploaded Successfully");

                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(Exception e) {

                                                                Log.d(TAG, "onFailure: " + e.getMessage());
                                                            }
                                                        });
                                                    }

                                                }
                                            }
                                        }
                                    });
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                            Log.d(TAG, "onFailure: " + e.getMessage());

                        }
                    });
                } else {
                    // A matching folder exists; the search is run again and the first match is
                    // used, so with several same-named folders only the first one returned gets
                    // files.
                    mDriveServiceHelper.searchFolder(file.getName()).addOnSuccessListener(new OnSuccessListener<List<GoogleDriveFileHolder>>() {
                        @Override
                        public void onSuccess(List<GoogleDriveFileHolder> googleDriveFileHolders) {
                            final String folderChildId = googleDriveFileHolders.get(0).getId();

                            mDriveServiceHelper.queryFiles(folderChildId).addOnSuccessListener(new OnSuccessListener<List<GoogleDriveFileHolder>>() {
                                @Override
                                public void onSuccess(List<GoogleDriveFileHolder> googleDriveFileHolders) {
                                    for (int i = 0; i < items.length; i++) {
                                        if (contains(googleDriveFileHolders, items[i].getName())) {
                                            Log.d(TAG, "onFailure: exist");
                                        } else {
                                            Log.d(TAG, "onFailure: not exist");

                                            String impath = UriUtils.getPathFromUri(MainActivity.this, items[i].getUri());

                                            if (impath != null) {
                                                mDriveServiceHelper.uploadFile(new File(impath), null, folderChildId).addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                                                    @Override
                                                    public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {

                                                        Log.d(TAG, "onFailure: fsdf");
                                                    }
                                                }).addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(Exception e) {
                                                        Log.d(TAG, "onFailure: " + e.getMessage());
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            });

                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
            }
        });
        Toast.makeText(this, "Sync complete", Toast.LENGTH_SHORT).show();
    }

    /**
     * Queries the MediaStore data column for the URI and returns the value in the first row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private String getFileSize(long size) {
        if (size <= 0)
            return "0 Byte";
        String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Linear, case-sensitive name match over the Drive listing; an empty list gives false.
     */
    public static boolean contains(List<GoogleDriveFileHolder> fs, String key) {
        for (GoogleDriveFileHolder f : fs) {
            if (f.getName().equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Only request code 11111 is handled here; on grant it opens FolderActivity with code
        // 7351, whose result onActivityResult handles.
        if (requestCode == 11111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("yes", "yes");
                Intent i = new Intent(MainActivity.this, FolderActivity.class);
                startActivityForResult(i, 7351);

            } else {

                Toast.makeText(MainActivity.this, "Permission denied...", Toast.LENGTH_SHORT).show();
                Log.d("yes", "no");
            }
        }


    }


    /**
     * Returns true below API 23 without checking anything; from API 23 the result is the inverse
     * of whether READ_CALL_LOG is granted.
     */
    public boolean checkPermissionForReadExternalStorage() {
        boolean result = true;
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            int readCallLogPermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CALL_LOG);
            if (readCallLogPermission != PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from FolderActivity: the view is rebuilt from the saved folder path and, when one
        // is set, an upload starts.
        if (requestCode == 7351) {

            if (sessionManagement.getFolderPath().equals("")) {
                dataView.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            } else {
                dataView.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                setLocalView(true);
            }


        } else if (requestCode == OPEN_FOLDER_REQUEST_CODE && data != null && data.getData() != null) {
            if (data.getData() != null) {
                // The tree URI is saved as a string; setupData parses it back and takes the
                // persistable grant, then the upload starts because tag is true.
                sessionManagement.setFolderPath(data.getData().toString());
                dataView.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                setLocalView(true);
            }
        }
    }

    /**
     * Static so the static uploadDirectory can update the same notification the task creates; it
     * stays null until an FTP login succeeds in this process.
     */
    private static NotificationCompat.Builder mBuilder;
    /**
     * Never assigned here, so it keeps its default 0 and every notify replaces the same
     * notification.
     */
    private static int id;
    private static NotificationManager mNotifyManager;

    /**
     * Inner class, so it reads selectedFolder and sessionManagement from the activity that
     * launched it. The result is true only when login and the whole directory walk finish without
     * an exception.
     */
    public class FtpAsyncTask extends AsyncTask<FtpAction, Integer, Boolean> {


        private Context context;

        public FtpAsyncTask(Context context) {
            this.context = context;
        }

        private ProgressDialog dialog;

        private Exception exception;


        @Override
        protected void onPostExecute(final Boolean success) {
            // The notification is only finished if a builder exists; a failed connect or login in
            // a first run leaves it null, so only the toast shows.
            if (mBuilder != null) {
                mBuilder.setContentText("Uploading completed")
                        // Removes the progress bar
                        .setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());
            }
            if (success) {
                Toast.makeText(context, "File uploaded successfully.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
            }
        }


        @Override
        protected void onPreExecute() {


        }

        /**
         * Only the first action is used. Connect, log in, prepare the notification, then walk
         * selectedFolder; a rejected login becomes an IOException carrying the server reply, so it
         * ends in the catch and the task returns false.
         */
        @Override
        protected Boolean doInBackground(FtpAction... actions) {

            FTPClient ftpClient = new FTPClient();

            FtpAction action = actions[0];

            try {

                ftpClient.connect(action.connection.server, action.connection.port);
                if (!ftpClient.login(action.connection.username, action.connection.password)) {
                    throw new IOException(ftpClient.getReplyString().trim());
                }

                // Built after login so no notification appears for a failed connection; it is
                // first posted when the first file finishes uploading.
                mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder = new NotificationCompat.Builder(MainActivity.this);

                mBuilder.setContentTitle("File Uploading")
                        .setContentText("File in progress")
                        .setSmallIcon(R.drawable.ic_cloud_upload);


                // Empty remote dir and parent put files under the server root, e.g. "/photo.jpg";
                // the local-dir argument is only printed.
                uploadDirectory(context, selectedFolder, ftpClient, "", sessionManagement.getFolderPath(), "");

                return true;

            } catch (Exception e) {

                exception = e;
                action.success = false;

            } finally {
                // Disconnect runs on every path, and its own IOException is ignored so the result
                // already chosen still returns.
                try {
                    ftpClient.disconnect();
                } catch (IOException ignored) {
                }
            }

            return false;
        }
    }


    /**
     * Recursively copies a local tree to the FTP server: files are stored with uploadSingleFile,
     * subfolders are created with makeDirectory and then walked the same way. remoteParentDir
     * holds the path below remoteDirPath, growing like "a" then "a/b". An IOException from any
     * file stops the whole walk.
     */
    public static void uploadDirectory(Context context, DocumentFile folder, FTPClient ftpClient,
                                       String remoteDirPath, String localParentDir, String remoteParentDir)
            throws IOException {


        System.out.println("LISTING directory: " + localParentDir);

        // The tree URI is turned into a file path and listed with java.io.File, so only folders
        // that map to a real path are walked; null or empty listings upload nothing.
        String imPath = UriUtils.getPathFromUri(context, folder.getUri());

        File[] subFiles = new File(imPath).listFiles();
        if (subFiles != null && subFiles.length > 0) {

            int uploaded = 0;

            for (File item : subFiles) {
                // Builds dir/parent/name, e.g. "" + "/" + "a/b" + "/" + "x.jpg" gives
                // "/a/b/x.jpg"; at top level the parent is empty and the override below gives
                // "/x.jpg".
                String remoteFilePath = remoteDirPath + "/" + remoteParentDir + "/"
                        + item.getName();
                if (remoteParentDir.equals("")) {
                    remoteFilePath = remoteDirPath + "/" + item.getName();
                }

                if (item.isFile()) {
                    // upload the file
                    String localFilePath = item.getAbsolutePath();
                    System.out.println("About to upload the file: " + localFilePath);
                    // A false result, such as a server refusal, is only printed and the walk
                    // continues; exceptions are not caught here.
                    boolean fileUploaded = uploadSingleFile(ftpClient, localFilePath, remoteFilePath);
                    if (fileUploaded) {
                        uploaded += 1;
                        if (mBuilder != null) {
                            // The counter restarts for each directory and the maximum counts
                            // subfolders too; e.g. 3 files and 1 subfolder give a bar out of 4
                            // that tops out at 3.
                            mBuilder.setProgress(subFiles.length, uploaded, false);
                            mNotifyManager.notify(id, mBuilder.build());
                        }
                        System.out.println("UPLOADED a file to: "
                                + remoteFilePath);
                    } else {
                        System.out.println("COULD NOT upload the file: "
                                + localFilePath);
                    }

                } else {
                    // create directory on the server
                    boolean created = ftpClient.makeDirectory(remoteFilePath);
                    if (created) {
                        System.out.println("CREATED the directory: "
                                + remoteFilePath);
                    } else {
                        System.out.println("COULD NOT create the directory: "
                                + remoteFilePath);
                    }
                    // then upload what the directory holds into it
                    uploadDirectory(context, DocumentFile.fromFile(item), ftpClient, remoteDirPath, item.getAbsolutePath(),
                            remoteParentDir.equals("") ? item.getName() : remoteParentDir + "/" + item.getName());
                }
            }
        }
    }


    /**
     * Stores one local file under remoteFilePath and returns the server's yes or no; a missing
     * local file throws before anything is sent.
     */
    public static boolean uploadSingleFile(FTPClient ftpClient,
                                           String localFilePath, String remoteFilePath) throws IOException {


        File localFile = new File(localFilePath);
        InputStream inputStream = new FileInputStream(localFile);


        try {
            // Binary mode is set before each transfer so bytes are not altered by line-ending
            // conversion.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            return ftpClient.storeFile(remoteFilePath, inputStream);


        } finally {
            // The stream is closed whether the store succeeds, fails or throws, so a long walk
            // does not hold open many files.
            inputStream.close();
        }
    }
}
