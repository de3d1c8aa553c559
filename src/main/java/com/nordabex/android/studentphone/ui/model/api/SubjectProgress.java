/*
 * Holds one subject's lesson counts, type text, name and lesson lines. The lessons had are not
 * stored but derived as lessonTotal minus leftLessonTotal, so 12 in total with 5 left gives 7.
 */
package com.nordabex.android.studentphone.ui.model.api;

import java.util.List;

/**
 * Lesson progress of one subject.
 */
public class SubjectProgress {
    private int lessonTotal;
    private int leftLessonTotal;
    private String lessonTypeStr;
    private String subject;
    /**
     * Null until setLessonInfo runs. MineCourseProgressFragment iterates it directly, so it needs
     * a list, empty when there are no lessons.
     */
    private List<SubjectLessonItem> lessonInfo;

    public void setLessonTotal(int lessonTotal) {
        this.lessonTotal = lessonTotal;
    }

    public void setLeftLessonTotal(int leftLessonTotal) {
        this.leftLessonTotal = leftLessonTotal;
    }

    public void setLessonTypeStr(String lessonTypeStr) {
        this.lessonTypeStr = lessonTypeStr;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setLessonInfo(List<SubjectLessonItem> lessonInfo) {
        this.lessonInfo = lessonInfo;
    }

    public int getLessonTotal() {
        return lessonTotal;
    }

    public int getLeftLessonTotal() {
        return leftLessonTotal;
    }

    public String getLessonTypeStr() {
        return lessonTypeStr;
    }

    public String getSubject() {
        return subject;
    }

    public List<SubjectLessonItem> getLessonInfo() {
        return lessonInfo;
    }
}
