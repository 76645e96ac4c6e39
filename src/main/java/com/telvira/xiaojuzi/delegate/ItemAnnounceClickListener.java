package com.telvira.xiaojuzi.delegate;

import android.view.View;

import java.util.List;

/**
 * Interface for monitoring which item is clicked by user.
 */
public interface ItemAnnounceClickListener {
    /**
     * Called when an item click is detected.
     *
     * @param view reference of clicked item
     */
    void OnItemAnnounceClick(int id, View view, boolean isOpenDetails, List<?> listAnnounceMail);
}
