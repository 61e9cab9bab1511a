/*
 * Stand-in for the YouTube Android Player API (video player), which can't be had here: the player
 * a fragment hands to its listener, with only the members the app calls.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Loads a video's thumbnail without playing it. */
    void cueVideo(String videoId);

    /** What hands out a player; here the player fragment. */
    interface Provider {
    }

    /** Told whether the player could start. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
