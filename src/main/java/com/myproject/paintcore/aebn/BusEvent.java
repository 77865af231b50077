package com.myproject.paintcore.aebn;

/**
 * A bus message named by an id, with one value; e.g. "event_delete_complete_work" with the deleted
 * picture (MaterialInfo).
 */
public class BusEvent {
    private final String eventId;
    private final Object params;

    public BusEvent(String eventId, Object params) {
        this.eventId = eventId;
        this.params = params;
    }

    public String getEventId() {
        return eventId;
    }

    public Object getParams() {
        return params;
    }
}
