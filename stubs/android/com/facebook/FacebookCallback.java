/*
 * Stand-in for the Facebook SDK's login (a sign-in service that can't run here): only the members
 * the app calls, under their real public names. Told how a login ended.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
