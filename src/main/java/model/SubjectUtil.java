/*
 * Does two jobs: it is a plain holder for one course of the student, filled by CourseListParser,
 * and it maps subject codes to string resources. The map is SUBJECT_NAMES indexed by code, and its
 * two getters differ only in how they treat codes outside the table.
 */
package model;

import com.nordabex.android.studentphone.R;

/**
 * A course of the student (its picture, name, teacher, type, lessons had and left, subject, first
 * and last lesson in seconds), and the subjects by their codes: 0 other, 1 Chinese, 2 maths,
 * 3 English, 4 chemistry, 5 physics, 6 biology, 7 politics, 8 history, 9 geography.
 */
public class SubjectUtil {

    private String iconUrl;
    private String name;
    private String teacherName;
    private String typeName;
    private int lessonCount;
    /**
     * lessonCount and remainingCount are separate server values; nothing here keeps the remaining
     * count at or below the total.
     */
    private int remainingCount;
    private int subject;
    /**
     * Start and end are longs in seconds, as optLong reads them; they are not converted to
     * milliseconds here.
     */
    private long startTime;
    private long endTime;
    private int courseId;
    private int teacherId;

    /**
     * The index is the code: index 0 is other and index 9 geography, so a new subject goes at the
     * end with the next code.
     */
    private static final int[] SUBJECT_NAMES = {R.string.subject_other, R.string.subject_yuwen, R.string.subject_math,
            R.string.subject_english, R.string.subject_huaxue, R.string.subject_wuli, R.string.subject_sw,
            R.string.subject_zz, R.string.subject_ls, R.string.subject_dl};

    /** The subject's name, or -1 for a code that is no subject. */
    public static int getSubjectNameRes(int subject) {
        // Code 2 gives SUBJECT_NAMES[2], 0 gives subject_other, and 10 or -3 give -1, which is no
        // resource id, so callers must check for it before loading a string.
        return subject >= 0 && subject < SUBJECT_NAMES.length ? SUBJECT_NAMES[subject] : -1;
    }

    /** The subject's name; an unknown code is "other". */
    public static int getSubjectName(int subject) {
        // The test starts at 1, so code 0 and every out-of-range code, such as 12, fall back to
        // subject_other; this getter never returns -1.
        return subject > 0 && subject < SUBJECT_NAMES.length ? SUBJECT_NAMES[subject] : R.string.subject_other;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getLessonCount() {
        return lessonCount;
    }

    public void setLessonCount(int lessonCount) {
        this.lessonCount = lessonCount;
    }

    public int getRemainingCount() {
        return remainingCount;
    }

    public void setRemainingCount(int remainingCount) {
        this.remainingCount = remainingCount;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }
}
