/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't run here): only the
 * members the app calls, under their real public names. The signed-in Google account.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    /** Not in the real API: tests make the account they hand to Auth.signedInAccount. */
    public GoogleSignInAccount(String displayName, String email, Uri photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** The account's photo, or null. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
