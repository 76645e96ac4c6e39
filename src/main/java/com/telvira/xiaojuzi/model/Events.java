/*
 * Gson fills each field from the JSON key of the same name, and a key missing from the reply
 * leaves its getter returning null.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One event of the event list (events.php), inside EventsPojo.
 */
public class Events {

    @SerializedName("eventid")
    @Expose
    private String eventid;

    @SerializedName("eventname")
    @Expose
    private String eventname;

    /**
     * startdate is kept as the server's text and is not parsed here.
     */
    @SerializedName("startdate")
    @Expose
    private String startdate;

    @SerializedName("image")
    @Expose
    private String image;

    public String getEventid() {
        return eventid;
    }

    public String getEventname() {
        return eventname;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getImage() {
        return image;
    }
}
