/*
 * Stand-in for Google Play services sign-in (a sign-in service that can't run here): only the
 * members the app calls, under their real public names. Why a client could not connect.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
