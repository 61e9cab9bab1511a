/*
 * Stand-in for the Facebook SDK's login (a sign-in service that can't run here): only the members
 * the app calls, under their real public names. A login that failed.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
