package com.elnomex.cloudsync.stubs;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for Google's token service, which can't be had here: under Robolectric
 * (@Config(shadows = ShadowGoogleAccountCredential.class)) the credential's token is
 * "stand-in-token:" and the selected account's name, so Drive requests reach DriveServer with a
 * Bearer token.
 */
@Implements(GoogleAccountCredential.class)
public class ShadowGoogleAccountCredential {

    @RealObject
    private GoogleAccountCredential realCredential;

    @Implementation
    protected String getToken() {
        return "stand-in-token:" + realCredential.getSelectedAccountName();
    }
}
