/*
 * Collects an FTP server, port, user name and password, and checks them by connecting and logging
 * in on a worker thread. The fields are tested in order for emptiness, then hitLoginLogic parses
 * the port and starts FtpAsyncTask. On success the task stores a login flag, the details and the
 * "ftp" profile through SessionManagement, opens MainActivity and finishes the task stack. On
 * failure it shows the exception message in a toast. The task reads the activity's EditText fields
 * again when it completes, so the saved details are whatever the fields hold at that moment.
 */
package com.elnomex.cloudsync;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.commons.net.ftp.FTPClient;

import java.io.IOException;

public class FTPLoginDetailActivity extends AppCompatActivity {

    /**
     * Created in onCreate and used by FtpAsyncTask only after a successful login.
     */
    SessionManagement sessionManagement;
    EditText ftpUrl, port, userName, password;

    public class FtpAsyncTask extends AsyncTask<FtpAction, Void, Boolean> {

        private Context context;
        private Exception exception;
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Starting");
            this.dialog.show();
        }


        /**
         * Nothing happens here on false, because doInBackground has already shown the failure
         * toast.
         */
        protected void onPostExecute(final Boolean success) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            if (success) {
                Toast.makeText(context, "Connected to FTP Server", Toast.LENGTH_LONG).show();
                sessionManagement.setLogin("1");
                // The values come from the fields at completion time, not from the FtpAction that
                // was tested, and are passed as port, server, user, password.
                sessionManagement.setUserDetails(port.getText().toString(), ftpUrl.getText().toString(),
                        userName.getText().toString(), password.getText().toString());

                sessionManagement.setLoginProfile("ftp");
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                // Finishing the affinity stack means Back from MainActivity does not return to
                // this login screen.
                finishAffinity();
            }
        }

        public FtpAsyncTask(Context context) {
            this.context = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected Boolean doInBackground(FtpAction... ftpActions) {

            FTPClient con = new FTPClient();


            FtpAction ftpAction = ftpActions[0];
            try  {

                // An unreachable host or refused connection throws here and lands in the catch.
                con.connect(ftpAction.connection.server, ftpAction.connection.port);
                // login answers false for a refused user or password; the catch shows the reply.
                if (!con.login(ftpAction.connection.username, ftpAction.connection.password)) {
                    throw new IOException(con.getReplyString().trim());
                }

                // Only connect and login are checked; no file is transferred and remoteFilename is
                // never read.
                return true;
            }
            catch (Exception e) {

                // doInBackground runs off the UI thread, so the toast has to be posted back to it.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

                this.exception = e;
                ftpAction.success = false;
            } finally {
                try {
                    // Disconnecting here closes the connection on both the success and failure
                    // paths, so a check leaves none open.
                    con.disconnect();
                } catch (IOException ignored) {
                }
            }

            return false;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_t_p_login_detail);

        sessionManagement = new SessionManagement(FTPLoginDetailActivity.this);
        findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ftpUrl = findViewById(R.id.ftpUrl);
        port = findViewById(R.id.port);
        userName = findViewById(R.id.userName);
        password = findViewById(R.id.password);

        findViewById(R.id.loginWithFTP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first empty field gets its own toast and stops the check. A field holding
                // only spaces passes.
                if (ftpUrl.getText().toString().equals("")) {
                    Toast.makeText(FTPLoginDetailActivity.this, "Please enter valid ftp server name", Toast.LENGTH_SHORT).show();
                } else if (port.getText().toString().equals("")) {
                    Toast.makeText(FTPLoginDetailActivity.this, "Please enter port number", Toast.LENGTH_SHORT).show();
                } else if (userName.getText().toString().equals("")) {
                    Toast.makeText(FTPLoginDetailActivity.this, "Please enter username of server", Toast.LENGTH_SHORT).show();
                } else if (password.getText().toString().equals("")) {
                    Toast.makeText(FTPLoginDetailActivity.this, "Please enter password of server", Toast.LENGTH_SHORT).show();
                } else {
                    hitLoginLogic(ftpUrl.getText().toString(), port.getText().toString(),
                            userName.getText().toString(), password.getText().toString());
                }
            }
        });
    }


    private void hitLoginLogic(String server, String port, String userName, String password) {
        FtpConnection conn = new FtpConnection();
        conn.password = password;
        // A port that is not a decimal int, for example "99999999999", is reported like an empty one.
        try {
            // Values such as "0" or "-1" parse and are handed to connect unchanged.
            conn.port = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            Toast.makeText(FTPLoginDetailActivity.this, "Please enter port number", Toast.LENGTH_SHORT).show();
            return;
        }
        conn.server = server;
        conn.username = userName;


        FtpAction action = new FtpAction();
        action.success = true;
        action.connection = conn;
        // This name is set, but the login task never uses it.
        action.remoteFilename = "test.bin";

        new FtpAsyncTask(FTPLoginDetailActivity.this).execute(action);
    }


}
