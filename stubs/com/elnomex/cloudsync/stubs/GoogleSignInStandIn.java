package com.elnomex.cloudsync.stubs;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.api.services.drive.DriveScopes;

import java.util.Collections;

/**
 * Stand-in for Google's sign-in screen, which can't be had here. signIn does what that screen
 * does on success: it keeps the account where GoogleSignIn looks for it (its store and the cache in
 * front of it) and answers with the result intent that GoogleSignIn.getSignedInAccountFromIntent
 * reads. signOut empties both again. Tokens come from ShadowGoogleAccountCredential.
 */
public final class GoogleSignInStandIn {

    private GoogleSignInStandIn() {
    }

    public static Intent signIn(Context context, String email, String displayName) {
        GoogleSignInAccount account = GoogleSignInAccount.zaa(email, null, email, displayName, null, null, null,
                System.currentTimeMillis() / 1000 + 3600, email,
                Collections.singleton(new Scope(DriveScopes.DRIVE_FILE)));
        zbn.zbc(context).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    public static void signOut(Context context) {
        zbn.zbc(context).zbd();
    }
}
