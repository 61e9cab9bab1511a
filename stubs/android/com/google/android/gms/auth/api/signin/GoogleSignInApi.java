/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't run here): only the
 * members the app calls, under their real public names. The sign-in calls that
 * Auth.GoogleSignInApi offers.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface GoogleSignInApi {

    /** The screen where the user picks an account, to be started for a result. */
    Intent getSignInIntent(GoogleApiClient client);

    /** The outcome that the sign-in screen's result carries. */
    GoogleSignInResult getSignInResultFromIntent(Intent data);

    /** The account already signed in, without asking the user. */
    OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client);

    PendingResult<Status> signOut(GoogleApiClient client);
}
