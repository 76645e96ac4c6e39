/*
 * Stand-in for ExoPlayer 2.8's API, which the served ExoPlayer versions dropped (the app calls the
 * 2.8 names: ExoPlayerFactory, SimpleExoPlayerView, ExoPlayer.EventListener).
 * A media player is a renderer, which a test host has none of: this one keeps the prepared
 * media source (so its URI can be read) and the play state, tells its listeners of state
 * changes, and plays nothing.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {

    private final List<EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        // Reports STATE_READY at once; ExoPlayer reports STATE_BUFFERING until the media has
        // loaded.
        this.mediaSource = mediaSource;
        notifyState();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** STATE_READY once a source is prepared, STATE_IDLE before that and after stop. */
    public int getPlaybackState() {
        return mediaSource == null ? STATE_IDLE : STATE_READY;
    }

    /** The source last given to prepare, null before it and after stop. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void stop() {
        mediaSource = null;
        notifyState();
    }

    public void release() {
        listeners.clear();
    }

    private void notifyState() {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, getPlaybackState());
        }
    }
}
