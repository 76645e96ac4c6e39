/*
 * Stand-in for ExoPlayer 2.8's API, which the served ExoPlayer versions dropped (the app calls the
 * 2.8 names: ExoPlayerFactory, SimpleExoPlayerView, ExoPlayer.EventListener).
 * Nothing streams here, so there is no bandwidth to measure.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
