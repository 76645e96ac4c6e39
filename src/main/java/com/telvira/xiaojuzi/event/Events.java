/*
 * Wraps one News in the field events, which starts as a new News, so the getter returns non-null
 * until setEvents passes null.
 */
package com.telvira.xiaojuzi.event;

public class Events {

    private News events = new News();

    public News getEvents() {
        return events;
    }

    public void setEvents(News events) {
        this.events = events;
    }

    @Override
    public String toString() {
        return "Events{" +
                "events=" + events +
                '}';
    }
}
