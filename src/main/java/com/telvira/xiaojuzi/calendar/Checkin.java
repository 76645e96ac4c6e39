/*
 * Holds one flag marking a calendar day as having an event for the day markers.
 */
package com.telvira.xiaojuzi.calendar;

public class Checkin {

    private boolean isEvent;

    public Checkin() {
    }

    public boolean isEvent() {
        return isEvent;
    }

    public void setEvent(boolean isEvent) {
        this.isEvent = isEvent;
    }
}
