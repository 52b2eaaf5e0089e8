/*
 * Event object carrying a type, a source tag and either a string payload or an object payload.
 * Each two-argument constructor fills only one of the two payloads, so a receiver has to check the
 * one that matches the event. obj has no setter and can only be given through a constructor.
 */
package com.solreren.az.bean;

/**
 * 监听事件
 */
public class MessageEvent {
    private EventType eventType;
    private String data;
    private Object obj;
    private String from; //消息来源

    public MessageEvent() {
    }

    /**
     * Leaves obj null. A call with a null second argument resolves here too, because String is
     * more specific than Object.
     */
    public MessageEvent(EventType eventType, String data, String from) {
        this.eventType = eventType;
        this.data = data;
        this.from = from;
    }

    /**
     * Leaves data null. A String argument never lands here unless it is cast to Object, since the
     * String constructor wins overload resolution.
     */
    public MessageEvent(EventType eventType, Object obj, String from) {
        this.eventType = eventType;
        this.obj = obj;
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public String getData() {
        return data;
    }

    public Object getObj() {
        return obj;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Prints both payloads, so one of data or obj shows as null for events built through a
     * two-argument constructor.
     */
    @Override
    public String toString() {
        return "MessageEvent{" +
                "from='" + from + '\'' +
                ", eventType=" + eventType +
                ", data='" + data + '\'' +
                ", obj=" + obj +
                '}';
    }
}
