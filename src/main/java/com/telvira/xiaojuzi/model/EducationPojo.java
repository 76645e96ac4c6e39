package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One education item; filetype "Video" plays as video, anything else as audio.
 */
public class EducationPojo {

    /**
     * Any field whose key is missing stays null.
     */
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("subtitle")
    @Expose
    private String subtitle;

    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    /**
     * Only the exact text "Video" plays as video. Every other value, whatever it is, is played as
     * audio.
     */
    @SerializedName("filetype")
    @Expose
    private String filetype;

    /**
     * The server spells the key "attachement" elsewhere (Files); both spellings are read.
     */
    @SerializedName(value = "attachement", alternate = {"attachment"})
    @Expose
    private String attachment;

    @SerializedName("description")
    @Expose
    private String description;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFiletype() {
        return filetype;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getDescription() {
        return description;
    }
}
