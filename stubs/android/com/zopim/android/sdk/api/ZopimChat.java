/*
 * Stand-in for the Zopim live chat SDK, which can't be had here: only the members the app calls,
 * under their real names. init keeps the account key that the chat screen then uses.
 */
package com.zopim.android.sdk.api;

public class ZopimChat {

    private static String accountKey;

    public static void init(String key) {
        accountKey = key;
    }

    /** The key given to init, or null before it (not in the real API). */
    public static String getAccountKey() {
        return accountKey;
    }
}
