/*
 * Stand-in for ExoPlayer 2.8's API, which the served ExoPlayer versions dropped (the app calls the
 * 2.8 names: ExoPlayerFactory, SimpleExoPlayerView, ExoPlayer.EventListener).
 * Named in EventListener.onTimelineChanged, which this player never calls.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
