/*
 * Holds one lesson line's title and date as strings. MineCourseProgressFragment prints the date,
 * then two spaces, then the title.
 */
package com.nordabex.android.studentphone.ui.model.api;

/**
 * One lesson line of a subject's progress.
 */
public class SubjectLessonItem {
    private String title;
    private String date;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
