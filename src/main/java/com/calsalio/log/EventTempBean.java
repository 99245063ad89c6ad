/*
 * A plain holder for one timed event. It pairs an event id with the start time recorded when
 * onEventStart runs, so the elapsed time can be worked out later.
 */
package com.calsalio.log;

/**
 * 计时事件：onEventStart 记下的事件 id 与开始时间
 */
public class EventTempBean {
    private String eventId;
    private long eventStartTime;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(long eventStartTime) {
        this.eventStartTime = eventStartTime;
    }
}
