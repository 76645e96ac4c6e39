package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper whose single field is read from the "events" key; a missing key leaves it null.
 */
public class EventsPojo {

    /**
     * The key must hold an object. If it holds an array, Gson fails to parse the reply.
     */
    @SerializedName("events")
    @Expose
    private Events events;

    public Events getEvents() {
        return events;
    }

    public void setEvents(Events events) {
        this.events = events;
    }
}
