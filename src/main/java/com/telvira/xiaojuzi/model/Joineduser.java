package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user who joined an event; only the profile picture path is kept.
 */
public class Joineduser {

    /**
     * This is a path under the media root. It stays null when the key is absent.
     */
    @SerializedName("profileimage")
    @Expose
    private String profileimage;

    public String getProfileimage() {
        return profileimage;
    }
}
