/*
 * Holds one class of a package: course and teacher ids, open text, class name, teacher nick and
 * time. getClassName reads courseName and getTime reads lessonTime, and both are plain strings
 * with no formatting.
 */
package com.nordabex.android.studentphone.ui.model.api;

/**
 * One class of a small-class package; the course name is the class name.
 */
public class PackageSchedule {
    private int courseId;
    /**
     * teacherId and lessonOpen can only be set here; no getter reads them back.
     */
    private int teacherId;
    private String lessonOpen;
    private String courseName;
    private String teacherNick;
    private String lessonTime;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setLessonOpen(String lessonOpen) {
        this.lessonOpen = lessonOpen;
    }

    public String getClassName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTeacherNick() {
        return teacherNick;
    }

    public void setTeacherNick(String teacherNick) {
        this.teacherNick = teacherNick;
    }

    public String getTime() {
        return lessonTime;
    }

    public void setLessonTime(String lessonTime) {
        this.lessonTime = lessonTime;
    }
}
