package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One file of a folder (files.php).
 */
public class SpecificFiles {

    /**
     * Any field whose key is missing stays null.
     */
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    /**
     * The file type is kept as sent; no value is checked here.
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

    public String getName() {
        return name;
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
}
