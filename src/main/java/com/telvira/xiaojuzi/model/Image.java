package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One picture of an event or promotion, a path under the media root.
 */
public class Image {

    /**
     * This is a path only; the media root has to be put in front before loading.
     */
    @SerializedName("image")
    @Expose
    private String image;

    public String getImage() {
        return image;
    }
}
