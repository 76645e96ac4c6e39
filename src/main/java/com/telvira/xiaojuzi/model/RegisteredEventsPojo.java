package com.telvira.xiaojuzi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wrapper of one event the user registered for, read from the "events" key; a reply
 * without it (no registrations) leaves it null.
 */
public class RegisteredEventsPojo {

    /**
     * This is an object, not a list; check it for null before use.
     */
    @SerializedName("events")
    @Expose
    private Events events;

    public Events getEvents() {
        return events;
    }
}
