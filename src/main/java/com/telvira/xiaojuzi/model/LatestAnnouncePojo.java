/*
 * Gson fills the four fields by their keys and the values stay as sent, so description still needs
 * unescaping before it is shown as HTML.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One announcement (inside Announcement); description is escaped HTML.
 */
public class LatestAnnouncePojo {

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * entrydate is the raw date text from the reply, and an absent key leaves it null.
     */
    @SerializedName("entrydate")
    @Expose
    private String entrydate;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("description")
    @Expose
    private String description;

    public String getName() {
        return name;
    }

    public String getEntrydate() {
        return entrydate;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
