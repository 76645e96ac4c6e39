/*
 * Wraps a JSON response whose "announcement" key holds one LatestAnnouncePojo, so Gson can unwrap
 * it; the getter and setter only read and replace that reference.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Announcement {

    @SerializedName("announcement")
    @Expose
    private LatestAnnouncePojo latestAnnouncePojo;


    public LatestAnnouncePojo getLatestAnnouncePojo() {
        return latestAnnouncePojo;
    }

    public void setLatestAnnouncePojo(LatestAnnouncePojo latestAnnouncePojo) {
        this.latestAnnouncePojo = latestAnnouncePojo;
    }

}
