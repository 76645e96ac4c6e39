package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One news category, a tab of the home screen. Only id and cate_name are shown; the other
 * three keys of the category record are kept as sent.
 */
public class NewsCategoryModel {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * This is the tab title.
     */
    @SerializedName("cate_name")
    @Expose
    private String cate_name;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("entrydate")
    @Expose
    private String entrydate;

    @SerializedName("flg")
    @Expose
    private String flg;

    /**
     * Arguments come in the order id, cate_name, description, entrydate, flg. All five are
     * strings, so a swap still compiles.
     */
    public NewsCategoryModel(String id, String cate_name, String description, String entrydate, String flg) {
        this.id = id;
        this.cate_name = cate_name;
        this.description = description;
        this.entrydate = entrydate;
        this.flg = flg;
    }

    public String getId() {
        return id;
    }

    public String getCate_name() {
        return cate_name;
    }
}
