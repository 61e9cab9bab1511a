/*
 * Stand-in for the Facebook SDK's login (a sign-in service that can't run here): only the members
 * the app calls, under their real public names. The reply of a Graph request.
 */
package com.facebook;

public class GraphResponse {
}
