package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One personal calendar event (inside GetEventResponse); both dates are "yyyy-MM-dd HH:mm:ss".
 */
public class GetEvent {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("location")
    @Expose
    private String location;

    /**
     * This is the event's start, in the same form as the end, e.g. "2024-03-05 14:30:00". It is
     * kept as text.
     */
    @SerializedName("eventdate")
    @Expose
    private String eventdate;

    /**
     * Sent as "enddate" when the event is added; "endDate" is read as well.
     */
    @SerializedName(value = "enddate", alternate = {"endDate"})
    @Expose
    private String endDate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getEventdate() {
        return eventdate;
    }

    public String getEndDate() {
        return endDate;
    }
}
