/*
 * Carries one lesson's homework as a LessonModel. It holds ids and types, the course type text, a
 * score, several links, the lesson number with start and end values, a set of status flags, and
 * the HomeworkQuestionInfo for its questions. Values come in through setters; uploadTime and the
 * question info are the only values read back through getters.
 */
package com.nordabex.android.studentphone.ui.model.api;

import com.nordabex.android.core.model.LessonModel;
import model.HomeworkQuestionInfo;

/**
 * A lesson's homework as the homework list gives it.
 */
public class HomeworkLesson implements LessonModel {
    /**
     * Each int field is 0 and each String null until its setter runs, so a value that is never set
     * keeps that default.
     */
    private int id;
    private int homeworkType;
    private int courseType;
    private String courseTypeStr;
    /**
     * The score is held as text exactly as set and is not parsed as a number.
     */
    private String score;
    private String stuCwUrl;
    private String downloadUrl;
    private String draw;
    private String audioUrl;
    private int lessonEnd;
    private int lessonNum;
    private int lessonStart;
    private int previewStatus;
    private String title1;
    private String title2;
    /**
     * A plain int with no unit conversion: getUploadTime returns exactly what setUploadTime
     * stored.
     */
    private int uploadTime;
    private int videoStatus;
    private int videoStart;
    private int workStatus;
    private int stuCommentStatus;
    private int lessonStatus;
    private int reportStatus;
    /**
     * Kept apart from workStatus, lessonStatus and the other flags, so setting one never changes
     * another.
     */
    private int homeworkAllStatus;
    private HomeworkQuestionInfo homeworkQuestionInfo;

    public void setId(int id) {
        this.id = id;
    }

    public void setHomeworkType(int homeworkType) {
        this.homeworkType = homeworkType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setCourseTypeStr(String courseTypeStr) {
        this.courseTypeStr = courseTypeStr;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStuCwUrl(String stuCwUrl) {
        this.stuCwUrl = stuCwUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDraw(String draw) {
        this.draw = draw;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setLessonEnd(int lessonEnd) {
        this.lessonEnd = lessonEnd;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public void setLessonStart(int lessonStart) {
        this.lessonStart = lessonStart;
    }

    public void setPreviewStatus(int previewStatus) {
        this.previewStatus = previewStatus;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public int getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(int uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public void setVideoStart(int videoStart) {
        this.videoStart = videoStart;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public void setStuCommentStatus(int stuCommentStatus) {
        this.stuCommentStatus = stuCommentStatus;
    }

    public void setLessonStatus(int lessonStatus) {
        this.lessonStatus = lessonStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setHomeworkAllStatus(int homeworkAllStatus) {
        this.homeworkAllStatus = homeworkAllStatus;
    }

    /**
     * Returns null if setHomeworkQuestionInfo was never called, so callers must check before using
     * it.
     */
    public HomeworkQuestionInfo getHomeworkQuestionInfo() {
        return homeworkQuestionInfo;
    }

    /**
     * Stores the reference itself, so later changes to the passed object show through
     * getHomeworkQuestionInfo.
     */
    public void setHomeworkQuestionInfo(HomeworkQuestionInfo homeworkQuestionInfo) {
        this.homeworkQuestionInfo = homeworkQuestionInfo;
    }
}
