/*
 * Holds a timer's start, end and current times and a maximum value, all as strings with getters
 * only.
 */
package com.solreren.az.bean;

public class TimerInfo {

    private String start_time;
    private String end_time;
    private String current_time;
    private String max_value;

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public String getMax_value() {
        return max_value;
    }
}
