/*
 * A plain bean for a lesson: two names, an avatar address, a live state, four times in seconds and
 * a lesson type code, each with a getter and setter. The type is kept as a raw int, so it is
 * compared against LessonType.getValue, for example 0 for NORMAL_LESSON.
 */
package entity;

/**
 * A lesson as stu_lesson/get_lesson_total_info describes it: what the classroom needs to enter it.
 */
public class LessonInfo {

    /** The kinds of lesson the classroom opens. */
    public enum LessonType {
        /**
         * NORMAL_LESSON carries 0, which is also the default of an unset lessonType, so an
         * unfilled object reads as a normal lesson.
         */
        NORMAL_LESSON(0);

        private final int value;

        LessonType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String courseName;
    private String classRoomName;
    private String avatar;
    /**
     * Stays 0 until set, which does not count as live.
     */
    private int liveState;
    /**
     * All four times are seconds, so they must be multiplied by 1000 before building a Date, as
     * LogUtil.formatTimeRange does.
     */
    private long studentEnterTime;
    private long studentLeaveTime;
    private long lessonStart;
    private long lessonEnd;
    /**
     * A raw int matched against LessonType values; this class does no conversion.
     */
    private int lessonType;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getClassRoomName() {
        return classRoomName;
    }

    public void setClassRoomName(String classRoomName) {
        this.classRoomName = classRoomName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** 1 while the lesson is live. */
    public int getLiveState() {
        return liveState;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    /** When the student may enter, in seconds. */
    public long getStudentEnterTime() {
        return studentEnterTime;
    }

    public void setStudentEnterTime(long studentEnterTime) {
        this.studentEnterTime = studentEnterTime;
    }

    /** When the student must have left, in seconds. */
    public long getStudentLeaveTime() {
        return studentLeaveTime;
    }

    public void setStudentLeaveTime(long studentLeaveTime) {
        this.studentLeaveTime = studentLeaveTime;
    }

    /** When the lesson starts, in seconds. */
    public long getLessonStart() {
        return lessonStart;
    }

    public void setLessonStart(long lessonStart) {
        this.lessonStart = lessonStart;
    }

    /** When the lesson ends, in seconds. */
    public long getLessonEnd() {
        return lessonEnd;
    }

    public void setLessonEnd(long lessonEnd) {
        this.lessonEnd = lessonEnd;
    }

    public int getLessonType() {
        return lessonType;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }
}
