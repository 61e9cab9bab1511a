/*
 * Stand-in for the YouTube Android Player API (video player), which can't be had here: a
 * framework fragment that shows a plain dark box with the cued video's id instead of a player,
 * and records the video it was asked to cue.
 */
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private String cuedVideoId;
    private TextView playerView;

    /** Starts the player at once and hands it to the listener, as a fresh (not restored) one. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String videoId) {
                cuedVideoId = videoId;
                showVideoId();
            }
        }, false);
    }

    /** The id of the video cued last, or null. */
    public String getCuedVideoId() {
        return cuedVideoId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new TextView(inflater.getContext());
        playerView.setBackgroundColor(Color.BLACK);
        playerView.setTextColor(Color.WHITE);
        playerView.setGravity(Gravity.CENTER);
        playerView.setMinHeight((int) (180 * inflater.getContext().getResources().getDisplayMetrics().density));
        showVideoId();
        return playerView;
    }

    private void showVideoId() {
        if (playerView != null) {
            playerView.setText(cuedVideoId == null ? "" : "\u25B6 " + cuedVideoId);
        }
    }
}
