/*
 * Stand-in for ExoPlayer 2.8's API, which the served ExoPlayer versions dropped (the app calls the
 * 2.8 names: ExoPlayerFactory, SimpleExoPlayerView, ExoPlayer.EventListener).
 * Only named as a field type (never made), so it has no members.
 */
package com.google.android.exoplayer2.upstream.cache;

public final class SimpleCache {
}
