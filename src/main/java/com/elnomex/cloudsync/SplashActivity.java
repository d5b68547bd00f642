/*
 * An entry screen that either goes straight to MainActivity or wires up the FTP and Google sign-in
 * buttons. A stored FTP session, or any account that Google sign-in remembers, counts as already
 * logged in. Google sign-in runs as an activity for result. Its reply is handled in
 * onActivityResult, which stores the account in SessionManagement before opening MainActivity.
 */
package com.elnomex.cloudsync;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.services.drive.DriveScopes;

/**
 * Launcher. A stored FTP login or a signed-in Google account goes straight to MainActivity;
 * otherwise it offers the two ways in.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * This code ties the sign-in launch to its reply in onActivityResult; results carrying any
     * other request code are ignored there.
     */
    private static final int RC_SIGN_IN = 9001;

    SessionManagement sessionManagement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        sessionManagement = new SessionManagement(this);

        // The return skips wiring the buttons, because openMain has already finished this
        // activity.
        if ((sessionManagement.isLgin().equals("1") && sessionManagement.getLoginProfile().equals("ftp"))
                || GoogleSignIn.getLastSignedInAccount(getApplicationContext()) != null) {
            openMain();
            return;
        }

        findViewById(R.id.loginWithFTP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashActivity.this, FTPLoginDetailActivity.class));
            }
        });

        findViewById(R.id.signInGoogle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the same DRIVE_FILE scope that DriveServiceHelper's credential uses,
                // plus the email that is later stored in the session.
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .build();
                startActivityForResult(GoogleSignIn.getClient(SplashActivity.this, options).getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // The account is read asynchronously, so the session is written and MainActivity
            // opened inside the success listener. A cancelled or failed sign-in reaches the
            // failure listener and leaves the session untouched.
            GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                @Override
                public void onSuccess(GoogleSignInAccount account) {
                    sessionManagement.setLogin("1");
                    // The password slot is left empty. FTP logins use the same four fields to hold
                    // the port, host, user name and password.
                    sessionManagement.setUserDetails(account.getId(), account.getEmail(), account.getDisplayName(), "");
                    sessionManagement.setLoginProfile("gmail");
                    openMain();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(SplashActivity.this, "Google sign-in failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash from the back stack, so pressing Back in MainActivity does not
        // return here.
        finish();
    }
}
