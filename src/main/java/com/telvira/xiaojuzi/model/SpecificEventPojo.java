/*
 * Unwraps a JSON response whose "events" key holds one SpecificEvents object, with a plain getter
 * and setter for that reference.
 */
package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpecificEventPojo {

    @SerializedName("events")
    @Expose
    private SpecificEvents events;

    public SpecificEvents getEvents() {
        return events;
    }

    public void setEvents(SpecificEvents events) {
        this.events = events;
    }

}
