package com.telvira.xiaojuzi.delegate;

/**
 * Interface for monitoring back button press event.
 */
public interface OnBackPressed {
    /**
     * Called when the back button is pressed.
     */
    void onBackPressed();
}
