/*
 * Callbacks for an alert's positive and negative buttons, each given an int tag.
 */
package com.telvira.xiaojuzi.delegate;

public interface AlertDialogListener {
    public void onPositiveButtonClick(int tag);
    public void onNegativeButtonClick(int tag);
}
