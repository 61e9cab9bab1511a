/*
 * Stand-in for the YouTube Android Player API (video player), which can't be had here: why a
 * player could not start. The stand-in always starts, so nothing hands these out.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
