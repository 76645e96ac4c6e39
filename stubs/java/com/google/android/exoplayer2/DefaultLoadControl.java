/*
 * Stand-in for ExoPlayer 2.8's API, which the served ExoPlayer versions dropped (the app calls the
 * 2.8 names: ExoPlayerFactory, SimpleExoPlayerView, ExoPlayer.EventListener).
 * The default buffering policy; nothing is buffered here, so it holds nothing.
 */
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
}
