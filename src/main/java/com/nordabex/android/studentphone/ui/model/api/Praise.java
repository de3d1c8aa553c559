/*
 * Holds one praise record's time, count, type and reason. The timestamp is a plain int returned as
 * set, and the type can be set but not read back.
 */
package com.nordabex.android.studentphone.ui.model.api;

/**
 * One praise record.
 */
public class Praise {
    private int timestamp;
    private int count;
    private int type;
    private String reason;

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    public String getReason() {
        return reason;
    }
}
