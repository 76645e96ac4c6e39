/*
 * Holds one file entry parsed by Gson, with the same JSON keys as Files minus foldername; every
 * value stays a raw string and the accessors only read and replace it.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilesPojo {
    /**
     * A key missing from the JSON leaves its field null, so callers of these getters should expect
     * null values.
     */
    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("filetype")
    @Expose
    private String filetype;

    @SerializedName("entrydate")
    @Expose
    private String entrydate;

    /**
     * The serialized name keeps the spelling "attachement" that the JSON uses.
     */
    @SerializedName("attachement")
    @Expose
    private String attachement;

    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getEntrydate() {
        return entrydate;
    }

    public void setEntrydate(String entrydate) {
        this.entrydate = entrydate;
    }

    public String getAttachement() {
        return attachement;
    }

    public void setAttachement(String attachement) {
        this.attachement = attachement;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
