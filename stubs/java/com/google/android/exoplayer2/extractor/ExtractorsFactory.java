/*
 * Stand-in for ExoPlayer 2.8's API, which the served ExoPlayer versions dropped (the app calls the
 * 2.8 names: ExoPlayerFactory, SimpleExoPlayerView, ExoPlayer.EventListener).
 * Container parsers for ExtractorMediaSource; nothing is parsed here.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
