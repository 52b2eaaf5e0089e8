/*
 * Holds three timestamps in seconds (now, start and end) and also returns each one in milliseconds
 * by multiplying it by 1000.
 */
package com.solreren.az.bean;

public class CyberMondayBean {

    private long now;
    private long start_time;
    private long end_time;

    public long getNow() {
        return now;
    }

    /**
     * The conversion uses long arithmetic, so 1500 seconds gives 1500000 milliseconds. An unset
     * field is 0 and converts to 0.
     */
    public long getNowInMillis() {
        return now * 1000;
    }

    public void setNow(long now) {
        this.now = now;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getStartTimeInMillis() {
        return start_time * 1000;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public long getEndTimeInMillis() {
        return end_time * 1000;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
}
