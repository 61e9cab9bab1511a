/*
 * Stand-in for the Facebook SDK's login (a sign-in service that can't run here): only the members
 * the app calls, under their real public names. Where a login's callbacks are registered.
 */
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
