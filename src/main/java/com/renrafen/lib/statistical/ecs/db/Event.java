/*
 * A plain holder for one event, filled through setters. EventDatabase builds these from its stored
 * rows. Because setIsResend is package-private, only code in this package can change the resend
 * flag.
 */
package com.renrafen.lib.statistical.ecs.db;

/**
 * One statistics event as EcsEventManager sends it; an event read back from EventDatabase is a
 * resend ("1"), a new one is not ("0").
 */
public class Event {
    private String id;
    private String uid;
    private String eventTime;
    private String eventName;
    /**
     * The params are held as one string, the same form EventDatabase keeps in its params column.
     */
    private String eventParams;
    /**
     * Starts at "0" for a new event; getAllEvent sets "1" on every event it reads back.
     */
    private String isResend = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventParams() {
        return eventParams;
    }

    public void setEventParams(String eventParams) {
        this.eventParams = eventParams;
    }

    public String getIsResend() {
        return isResend;
    }

    void setIsResend(String isResend) {
        this.isResend = isResend;
    }
}
