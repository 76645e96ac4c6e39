/*
 * Stand-in for ExoPlayer 2.8's API, which the served ExoPlayer versions dropped (the app calls the
 * 2.8 names: ExoPlayerFactory, SimpleExoPlayerView, ExoPlayer.EventListener).
 * Buffering policy type the factory takes; a player that loads nothing has no policy to hold.
 */
package com.google.android.exoplayer2;

public interface LoadControl {
}
