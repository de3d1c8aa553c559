/*
 * Holds one schedule entry: ids, lesson number, status, type, start and end, name, kind, teacher,
 * intro, picture, subject and level. Several getters differ from their field names: getStart and
 * getEnd read lessonStart and lessonEnd, and getCategory reads kind.
 */
package com.nordabex.android.studentphone.ui.model.api;

/**
 * A lesson (kind 0) or a quiz (kind 1) of the schedule; start and end are in seconds.
 */
public class LessonQuiz {
    private int id;
    private int courseId;
    private int lessonNum;
    private int status;
    private int type;
    private int lessonStart;
    private int lessonEnd;
    private String name;
    private int kind;
    private int teacherId;
    private String lessonIntro;
    private String pic;
    private int subject;
    private int level;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * type is a separate field from kind, so getType and getCategory can return different values
     * for the same entry.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored seconds unchanged. Start 3600 with end 5400 gives a length of 1800
     * seconds.
     */
    public int getStart() {
        return lessonStart;
    }

    public void setLessonStart(int lessonStart) {
        this.lessonStart = lessonStart;
    }

    public int getEnd() {
        return lessonEnd;
    }

    public void setLessonEnd(int lessonEnd) {
        this.lessonEnd = lessonEnd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns kind, the value given to setKind, and not type.
     */
    public int getCategory() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public void setLessonIntro(String lessonIntro) {
        this.lessonIntro = lessonIntro;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public int getLevel() {
        return level;
    }
}
