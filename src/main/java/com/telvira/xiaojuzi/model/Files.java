/*
 * Holds one file entry parsed by Gson from JSON: folder name, file name, type, entry date,
 * attachment and thumbnail, all kept as raw strings with no parsing or checks, behind accessors
 * that only read and replace them.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Files {
    @SerializedName("foldername")
    @Expose
    private String foldername;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("filetype")
    @Expose
    private String filetype;

    /**
     * The entry date stays a string exactly as sent, so any date formatting or comparison falls to
     * the caller.
     */
    @SerializedName("entrydate")
    @Expose
    private String entrydate;

    /**
     * The JSON key is spelled "attachement"; the serialized name must match it exactly or Gson
     * leaves this field null.
     */
    @SerializedName("attachement")
    @Expose
    private String attachement;

    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;


    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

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
