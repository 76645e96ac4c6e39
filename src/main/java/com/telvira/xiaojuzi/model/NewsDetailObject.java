/*
 * Holds one NewsDetail under events, with no Gson annotations on the field.
 */
package com.telvira.xiaojuzi.model;

public class NewsDetailObject {

    @Override
    public String toString() {
        return "NewsDetailObject{" +
                "events=" + events +
                '}';
    }

    /**
     * Starts as an empty NewsDetail, so getEvents returns non-null unless setEvents is given null.
     */
    private NewsDetail events = new NewsDetail();

    public NewsDetail getEvents() {
        return events;
    }

    public void setEvents(NewsDetail events) {
        this.events = events;
    }
}
