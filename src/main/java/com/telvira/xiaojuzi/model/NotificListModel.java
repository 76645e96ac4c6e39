/*
 * Gson fills all four fields as strings, including read_status, so it is compared as text ("0")
 * and not as a number.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification of the user's list (view_user_notification.php); read_status "0" is unread.
 */
public class NotificListModel {

    @SerializedName("notification_id")
    @Expose
    private String notification_id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * A missing key gives null here, which does not equal "0" and so does not count as unread.
     */
    @SerializedName("read_status")
    @Expose
    private String read_status;

    public String getNotification_id() {
        return notification_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRead_status() {
        return read_status;
    }
}
