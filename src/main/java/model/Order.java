/*
 * Holds one order as OrderModelProvider parses it, plus two static helpers that turn a lesson type
 * and a status into display text. Both helpers map every int to some string, so a list can call
 * them on any server value without checking it first.
 */
package model;

import android.content.Context;

import com.nordabex.android.studentphone.R;

/**
 * An order of a course package: what was bought (name, lesson type, grade, subject, lessons),
 * when, for how much (in fen) and whether it is paid (status 0 unpaid, 1 paid, 2 closed).
 */
public class Order {
    /**
     * A string, unlike the numeric fields, kept exactly as the server sends it.
     */
    private String id;
    private String name;
    private int orderTime;
    private int grade;
    private int subject;
    /**
     * An int count of fen, so 12345 means 123.45 yuan; divide by 100 for display.
     */
    private int price;
    private int status;
    private int lessonType;
    private int lessonTotal;

    /** The lesson type's name: 0 one-to-one, 1000 open class, 3000 small class. */
    public static String getLessonTypeText(Context context, int lessonType) {
        // Thresholds are checked from the top: 3500 gives small class, 1500 open class, and 999 or
        // any negative value one-to-one.
        return context.getString(lessonType >= 3000 ? R.string.course_type_small_class
                : lessonType >= 1000 ? R.string.course_type_open : R.string.course_type_1v1);
    }

    public static String getStatusText(Context context, int status) {
        // Status is clamped into 0..2 before indexing: 5 reads entry 2 and -1 reads entry 0, so
        // order_status needs at least three entries.
        return context.getResources().getStringArray(R.array.order_status)[Math.max(0, Math.min(status, 2))];
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** When it was ordered, in seconds. */
    public int getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(int orderTime) {
        this.orderTime = orderTime;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

    /** The price in fen. */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLessonType() {
        return lessonType;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public int getLessonTotal() {
        return lessonTotal;
    }

    public void setLessonTotal(int lessonTotal) {
        this.lessonTotal = lessonTotal;
    }
}
