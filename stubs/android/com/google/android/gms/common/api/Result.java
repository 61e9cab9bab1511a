/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't run here): only the
 * members the app calls, under their real public names. The outcome of a call.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
