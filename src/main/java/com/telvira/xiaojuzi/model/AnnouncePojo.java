package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One announcement file of a folder: its title and the PDF it opens.
 */
public class AnnouncePojo {

    /**
     * Either field stays null when its key is missing from the reply.
     */
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("pdffile")
    @Expose
    private String pdffile;

    public String getTitle() {
        return title;
    }

    public String getPdffile() {
        return pdffile;
    }
}
