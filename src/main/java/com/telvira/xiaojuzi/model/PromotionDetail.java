/*
 * Gson builds the images list from an array of Image objects. A missing images key leaves the list
 * null rather than empty, so callers check it before iterating.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One promotion's detail (inside PromotionDetailPojo); description is HTML.
 */
public class PromotionDetail {

    @SerializedName("images")
    @Expose
    private List<Image> images;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("startdate")
    @Expose
    private String startdate;

    /**
     * Both dates are kept as the server's text, unparsed.
     */
    @SerializedName("enddate")
    @Expose
    private String enddate;

    @SerializedName("description")
    @Expose
    private String description;

    public List<Image> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getDescription() {
        return description;
    }
}
