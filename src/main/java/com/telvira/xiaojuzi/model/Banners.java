package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One banner image; type says where it is shown ("home" for the home carousel).
 */
public class Banners {

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Only a banner whose type is "home" belongs in the home carousel.
     */
    @SerializedName("type")
    @Expose
    private String type;

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }
}
