/*
 * Holds one folder record parsed by Gson (name, logo, entry date, id and flg), each kept as a raw
 * string with plain accessors.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FolderPojo {

    @SerializedName("foldername")
    @Expose
    private String foldername;

    @SerializedName("folderlogo")
    @Expose
    private String folderlogo;

    @SerializedName("entrydate")
    @Expose
    private String entrydate;

    /**
     * The id arrives and stays a string, so numeric comparison or sorting needs an explicit parse
     * by the caller.
     */
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * flg is stored exactly as received; nothing here checks or interprets its value.
     */
    @SerializedName("flg")
    @Expose
    private String flg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public String getFolderlogo() {
        return folderlogo;
    }

    public void setFolderlogo(String folderlogo) {
        this.folderlogo = folderlogo;
    }

    public String getEntrydate() {
        return entrydate;
    }

    public void setEntrydate(String entrydate) {
        this.entrydate = entrydate;
    }

    public String getFlg() {
        return flg;
    }

    public void setFlg(String flg) {
        this.flg = flg;
    }
}
