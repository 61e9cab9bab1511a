/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't run here): only the
 * members the app calls, under their real public names. Signed out unless a test hands an account
 * to signedInAccount: every sign-in then answers with that account, until signOut forgets it.
 * No account picker exists here: the sign-in screen's intent resolves to nothing, and its result
 * is whatever the test hands back.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    /** Not in the real API, for tests only: the signed-in account, null while signed out. */
    public static GoogleSignInAccount signedInAccount;

    /** Status codes of the real API: the user must sign in; the user cancelled the sign-in. */
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int SIGN_IN_CANCELLED = 12501;

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return result(SIGN_IN_CANCELLED);
        }

        @Override
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            return new OptionalPendingResult<>(result(SIGN_IN_REQUIRED));
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            signedInAccount = null;
            return new PendingResult<>(new Status(0));
        }
    };

    private Auth() {
    }

    private static GoogleSignInResult result(int failureCode) {
        return new GoogleSignInResult(signedInAccount, new Status(signedInAccount != null ? 0 : failureCode));
    }
}
