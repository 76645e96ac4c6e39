/*
 * Gson model of one news entry: title, posting date, image path and id, each read from the JSON
 * key of the same name and available only through getters.
 */
package com.telvira.xiaojuzi.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One news item of news.php (inside event.Events).
 */
public class News {

    @SerializedName("newstitle")
    @Expose
    private String newstitle;

    @SerializedName("postdate")
    @Expose
    private String postdate;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("newsid")
    @Expose
    private String newsid;

    public String getNewstitle() {
        return newstitle;
    }

    public String getPostdate() {
        return postdate;
    }

    public String getImage() {
        return image;
    }

    public String getNewsid() {
        return newsid;
    }
}
