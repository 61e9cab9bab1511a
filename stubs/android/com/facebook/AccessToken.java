/*
 * Stand-in for the Facebook SDK's login (a sign-in service that can't run here): only the members
 * the app calls, under their real public names. The token of a logged-in user.
 */
package com.facebook;

public final class AccessToken {
}
