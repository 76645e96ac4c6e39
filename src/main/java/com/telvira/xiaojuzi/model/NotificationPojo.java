/*
 * Gson fills title, thumbnail and link by their keys without checking them, so link may be null or
 * any string.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One link of the links list (links.php); title may hold HTML.
 */
public class NotificationPojo {

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * thumbnail holds the image reference exactly as sent.
     */
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    @SerializedName("link")
    @Expose
    private String link;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }
}
