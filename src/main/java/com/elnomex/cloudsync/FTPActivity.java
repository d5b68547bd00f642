/*
 * Builds an FTP connection from fixed values when the button is pressed and hands it, wrapped in
 * an FtpAction, to FtpAsyncTask. The task connects, logs in, and stores a fixed eight-byte buffer
 * under the action's remote name in binary passive mode. It writes the outcome back to the action
 * and shows a toast. Its progress dialog is made in the constructor, shown in onPreExecute and
 * dismissed in onPostExecute. RetrieveFeedTask separately uploads a file from device storage to a
 * fixed server.
 */
package com.elnomex.cloudsync;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FTPActivity extends AppCompatActivity {

    /**
     * Reads only the first FtpAction it is given. The Boolean result is whatever storeFile
     * returned, or false when any step throws.
     */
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
         * Runs on the UI thread after doInBackground returns. The dialog is dismissed only if it
         * is still on screen.
         */
        protected void onPostExecute(final Boolean success) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            if (success) {
                Toast.makeText(context, "OK", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The dialog is built here because onPreExecute shows it before any background work
         * starts.
         */
        public FtpAsyncTask(Context context) {
            this.context = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected Boolean doInBackground(FtpAction... ftpActions) {

            FTPClient con = new FTPClient();


            // An empty argument array throws here, before the try, so neither the catch nor the
            // finally runs.
            FtpAction ftpAction = ftpActions[0];
            try  {

                con.connect(ftpAction.connection.server, ftpAction.connection.port);
                // The boolean from login is not read, so success is judged only by the storeFile
                // result below.
                con.login(ftpAction.connection.username, ftpAction.connection.password);

                // The uploaded content is always this fixed eight-byte array, whatever the remote
                // name.
                byte[] bytesArray = new byte[]{0, 1, 0, 1, 0, 1, 0, 1};

                InputStream inputStream = new ByteArrayInputStream(bytesArray);

                // Binary type keeps the bytes from being translated as text, and passive mode
                // makes the client open the data connection.
                con.setFileType(FTP.BINARY_FILE_TYPE);
                con.enterLocalPassiveMode();
                boolean result = con.storeFile(ftpAction.remoteFilename, inputStream);
                inputStream.close();

                // The outcome is also written into the caller's action object, which then holds
                // the same value as the task result.
                ftpAction.success = result;

                return result;
            }
            catch (Exception e) {
                // The exception is only kept; onPostExecute sees just false and shows "Error".
                this.exception = e;
                ftpAction.success = false;
            } finally {
                // Disconnecting in finally covers both the return above and the catch, and its own
                // IOException is dropped so the result stands.
                try {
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
        setContentView(R.layout.activity_f_t_p);

        Button myButton = findViewById(R.id.button_id);
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FtpConnection conn = new FtpConnection();
                conn.password = "YOUR_FTP_PASSWORD";
                conn.port = 2221;
                // The system property cloudsync.ftp.server points the demo at another server.
                conn.server = System.getProperty("cloudsync.ftp.server", "192.168.1.3");
                conn.username = "ftpuser";


                FtpAction action = new FtpAction();
                // The preset true is overwritten by doInBackground with the real outcome.
                action.success = true;
                action.connection = conn;
                action.remoteFilename = "remotefilename.bin";

                // A new task is made on every click because one AsyncTask instance can execute
                // only once.
                new FtpAsyncTask(FTPActivity.this).execute(action);
            }
        });
    }


    /**
     * Uploads one local file as "test.txt" into a fixed folder on a fixed server. The urls
     * argument is not read.
     */
    class RetrieveFeedTask extends AsyncTask<String, Void, Void> {

        protected Void doInBackground(String... urls) {

            try  {
                FTPClient con = new FTPClient();
                con.connect(InetAddress.getByName("demo.wftpserver.com"));

                con.login("demo", "demo");
                con.changeWorkingDirectory("testfolder");
                con.setFileType(FTP.BINARY_FILE_TYPE);
                BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream("/storage/emulated/0/rec/5_6102898942771462561.mp3"));
                con.enterLocalPassiveMode();
                con.storeFile("test.txt", buffIn);
                buffIn.close();
                // On an IOException the trace is printed and null is returned, so logout and
                // disconnect run only when every earlier step succeeded.
                con.logout();
                con.disconnect();
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void feed) {
        }
    }
}
