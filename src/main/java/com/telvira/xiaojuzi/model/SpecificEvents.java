/*
 * Gson maps the scalar keys to strings, images and joinedusers to lists of Image and Joineduser,
 * and isregistered to a boolean. Absent arrays leave the lists null.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * One event's detail (inside SpecificEventPojo); message is HTML, isregistered is for the
 * requesting user.
 */
public class SpecificEvents {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("eventname")
    @Expose
    private String eventname;

    @SerializedName("startdate")
    @Expose
    private String startdate;

    @SerializedName("enddate")
    @Expose
    private String enddate;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("images")
    @Expose
    private List<Image> images;

    @SerializedName("joinedusers")
    @Expose
    private List<Joineduser> joinedusers;

    /**
     * The field is a primitive boolean, so a missing key reads as false, the same as not
     * registered.
     */
    @SerializedName("isregistered")
    @Expose
    private boolean isregistered;

    public String getId() {
        return id;
    }

    public String getEventname() {
        return eventname;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getMessage() {
        return message;
    }

    public List<Image> getImages() {
        return images;
    }

    public List<Joineduser> getJoinedusers() {
        return joinedusers;
    }

    /**
     * The getter doubles the "is" prefix because the field name itself starts with "is".
     */
    public boolean isIsregistered() {
        return isregistered;
    }
}
