/*
 * Holds one event for the calendar: id, name and times are fixed at construction, while category,
 * colours and the other details are set afterwards.
 */
package com.nordabex.android.core.ui.view.schedule;

import java.util.Calendar;

/**
 * A lesson (category 0) or a quiz (category 1) as the calendar draws it: from start to end, in its
 * colours, with its name and description.
 */
public class ScheduleEvent {
    private final int id;
    private final String name;
    private final Calendar startTime;
    private final Calendar endTime;
    private int category;
    private int type;
    private String description;
    private int level;
    private int subject;
    private String picUrl;
    /**
     * An ARGB colour; if never set it stays 0, which is fully transparent.
     */
    private int backgroundColor;
    private int textColor;

    public ScheduleEvent(int id, String name, Calendar startTime, Calendar endTime) {
        this.id = id;
        this.name = name;
        // Stored and returned as given with no copy, so changing this Calendar elsewhere moves the
        // event in the calendar.
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The calendar both places and orders events by this time alone.
     */
    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
