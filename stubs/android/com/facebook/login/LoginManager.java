/*
 * Stand-in for the Facebook SDK's login (a sign-in service that can't run here): only the members
 * the app calls, under their real public names. Signed out unless a test hands a user to
 * signedInUser: a login then succeeds with that user, else the user cancels it; logOut forgets the
 * user. The answer comes on the main thread.
 */
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

    /**
     * Not in the real API, for tests only: the logged-in user as the Graph API gives it
     * ({"id", "name", "email", "picture": {"data": {"url"}}}), null while logged out.
     */
    public static JSONObject signedInUser;

    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        final FacebookCallback<LoginResult> loginCallback = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loginCallback == null) {
                    return;
                }
                if (signedInUser != null) {
                    loginCallback.onSuccess(new LoginResult(new AccessToken()));
                } else {
                    loginCallback.onCancel();
                }
            }
        });
    }

    public void logOut() {
        signedInUser = null;
    }
}
