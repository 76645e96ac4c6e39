package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telvira.xiaojuzi.event.News;

/**
 * One news item of the detail reply (news.php?id, inside NewsDetailObject): the list item's
 * fields and the message, which is HTML.
 */
public class NewsDetail extends News {

    /**
     * This is HTML, unlike the list fields, so it needs rendering as HTML rather than plain text.
     */
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
