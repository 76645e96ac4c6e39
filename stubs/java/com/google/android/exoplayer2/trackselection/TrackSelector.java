/*
 * Stand-in for ExoPlayer 2.8's API, which the served ExoPlayer versions dropped (the app calls the
 * 2.8 names: ExoPlayerFactory, SimpleExoPlayerView, ExoPlayer.EventListener).
 * Type of the track selector the factory takes; with no tracks loaded there is nothing to select.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
