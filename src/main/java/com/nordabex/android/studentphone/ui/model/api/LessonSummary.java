/*
 * Holds one lesson of a lesson list with its course, teacher, times, video and preview state, and
 * a set of links and pictures. Values go in through setters. Only the course name, teacher nick,
 * lesson start, end and status, and the recording link come back out.
 */
package com.nordabex.android.studentphone.ui.model.api;

/**
 * One lesson of a lesson list.
 */
public class LessonSummary {
    /**
     * Each int is 0 and each String null until its setter runs.
     */
    private int courseId;
    private int lessonId;
    private int lessonType;
    /**
     * lessonStart and lessonEnd are plain ints that their getters return unchanged.
     */
    private int lessonStart;
    private int lessonEnd;
    private int lessonStatus;
    /**
     * The video start, end and status are stored apart from the lesson's own, so the lesson times
     * don't fix the video times.
     */
    private int videoStart;
    private int videoEnd;
    private int videoStatus;
    private int previewStatus;
    private int subject;
    private int teacherId;
    /**
     * The course name and teacher nick are returned exactly as set, with no formatting or fallback
     * for null.
     */
    private String courseName;
    private String coursePic;
    private String thumbnail;
    private String draw;
    private String audioUrl;
    private String stuCwUrl;
    private String teacherNick;

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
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

    public void setVideoStart(int videoStart) {
        this.videoStart = videoStart;
    }

    public void setVideoEnd(int videoEnd) {
        this.videoEnd = videoEnd;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public void setPreviewStatus(int previewStatus) {
        this.previewStatus = previewStatus;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDraw(String draw) {
        this.draw = draw;
    }

    /** The lesson's recording; empty when it has none. */
    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setStuCwUrl(String stuCwUrl) {
        this.stuCwUrl = stuCwUrl;
    }

    public void setTeacherNick(String teacherNick) {
        this.teacherNick = teacherNick;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getLessonStart() {
        return lessonStart;
    }

    public int getLessonEnd() {
        return lessonEnd;
    }

    public String getTeacherNick() {
        return teacherNick;
    }

    public int getLessonStatus() {
        return lessonStatus;
    }
}
