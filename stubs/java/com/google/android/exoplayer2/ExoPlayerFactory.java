/*
 * Stand-in for ExoPlayer 2.8's API, which the served ExoPlayer versions dropped (the app calls the
 * 2.8 names: ExoPlayerFactory, SimpleExoPlayerView, ExoPlayer.EventListener).
 * Track selection and buffering have nothing to act on in a player that plays nothing, so the
 * factory only makes the player.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector,
                                                    LoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
