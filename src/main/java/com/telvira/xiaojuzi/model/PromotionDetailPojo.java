/*
 * Unwraps a JSON response whose "promotions" key holds one PromotionDetail; it shares that key
 * with PromotionsPojo but binds it to a different type.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromotionDetailPojo {
    @SerializedName("promotions")
    @Expose
    private PromotionDetail promotions;

    public PromotionDetail getPromotions() {
        return promotions;
    }

    public void setPromotions(PromotionDetail promotions) {
        this.promotions = promotions;
    }
}
