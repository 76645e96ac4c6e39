package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One news item of the detail reply (news.php?id, inside NewsDetailObject); message is HTML.
 */
public class NewsDetail {

    @SerializedName("newstitle")
    @Expose
    private String newstitle;

    @SerializedName("postdate")
    @Expose
    private String postdate;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("message")
    @Expose
    private String message;

    public String getNewstitle() {
        return newstitle;
    }

    public String getPostdate() {
        return postdate;
    }

    public String getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }
}
