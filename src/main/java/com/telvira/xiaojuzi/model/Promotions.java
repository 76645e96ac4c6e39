/*
 * Gson fills this promotion list row from its four keys, and each getter returns the text as sent,
 * or null when the key is absent.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One promotion of the promotion list (inside PromotionsPojo).
 */
public class Promotions {

    @SerializedName("promotionid")
    @Expose
    private String promotionid;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("startdate")
    @Expose
    private String startdate;

    /**
     * image is a single path, unlike the detail's list of Image objects.
     */
    @SerializedName("image")
    @Expose
    private String image;

    public String getPromotionid() {
        return promotionid;
    }

    public String getName() {
        return name;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getImage() {
        return image;
    }
}
