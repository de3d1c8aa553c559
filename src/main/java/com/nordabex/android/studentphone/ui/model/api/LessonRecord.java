/*
 * Holds five int values for one lesson of a record list: its id, start, end, status and type. Each
 * is written through its own setter and is 0 until then.
 */
package com.nordabex.android.studentphone.ui.model.api;

/**
 * One lesson of a record list.
 */
public class LessonRecord {
    private int lessonId;
    private int lessonStart;
    private int lessonEnd;
    private int lessonStatus;
    private int lessonType;

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonStart(int lessonStart) {
        this.lessonStart = lessonStart;
    }

    public void setLessonEnd(int lessonEnd) {
        this.lessonEnd = lessonEnd;
    }

    public void setLessonStatus(int lessonStatus) {
        this.lessonStatus = lessonStatus;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }
}
