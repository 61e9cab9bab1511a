/*
 * Stand-in for the Facebook SDK's login (a sign-in service that can't run here): only the members
 * the app calls, under their real public names. Keeps the application id; nothing else is set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static String applicationId;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
    }
}
