/*
 * Unwraps a JSON response whose "promotions" key holds one Promotions object; the getter and
 * setter only read and replace it.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromotionsPojo {

    @SerializedName("promotions")
    @Expose
    private Promotions promotions;

    public Promotions getPromotions() {
        return promotions;
    }

    public void setPromotions(Promotions promotions) {
        this.promotions = promotions;
    }
}
