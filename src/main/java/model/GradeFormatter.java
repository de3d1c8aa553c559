/*
 * Does two jobs: it is a plain holder for the student profile fields, set one by one, and it
 * offers a static lookup that turns a grade code into its display name. The lookup finds the
 * code's position in GRADE_CODES and returns the string at the same position of R.array.grades, so
 * the two arrays must keep the same length and order. The grade field holds such a code, ready to
 * pass to getGradeText.
 */
package model;

import android.content.Context;

import com.nordabex.android.studentphone.R;

/**
 * The student as the server describes them (stu_info/get_student_info), and the names of the
 * grade codes: GRADE_CODES runs beside the names of R.array.grades.
 */
public class GradeFormatter {

    /**
     * Twelve codes in three runs; position i pairs with the i-th name of R.array.grades, so a new
     * grade needs its code and its name inserted at the same place.
     */
    public static final int[] GRADE_CODES = {101, 102, 103, 104, 105, 106, 201, 202, 203, 301, 302, 303};

    private String headUrl;
    private String nick;
    private int grade;
    private String phone;
    private String hostCode;
    private String address;
    private int areaId;
    private int praiseCount;
    private int giftStatus;
    private int birthdayStatus;

    /** The name of a grade code, or "" for a code that is not a grade. */
    public static String getGradeText(Context context, int grade) {
        String[] names = context.getResources().getStringArray(R.array.grades);
        // Linear scan for the first match: 201 sits at index 6, so it returns names[6], while a
        // code such as 0 matches nothing and falls through to the empty string.
        for (int i = 0; i < GRADE_CODES.length; i++) {
            if (GRADE_CODES[i] == grade) {
                return names[i];
            }
        }
        return "";
    }

    /**
     * Same result as getGradeText, including "" for an unknown code.
     */
    public static String formatGrade(Context context, int grade) {
        return getGradeText(context, grade);
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHostCode() {
        return hostCode;
    }

    public void setHostCode(String hostCode) {
        this.hostCode = hostCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getGiftStatus() {
        return giftStatus;
    }

    public void setGiftStatus(int giftStatus) {
        this.giftStatus = giftStatus;
    }

    public int getBirthdayStatus() {
        return birthdayStatus;
    }

    public void setBirthdayStatus(int birthdayStatus) {
        this.birthdayStatus = birthdayStatus;
    }
}
