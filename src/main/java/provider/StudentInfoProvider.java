/*
 * Turns the answer of the student-info method into a GradeFormatter by taking out the "stu_info"
 * object and copying each of its fields onto the matching setter.
 */
package provider;

import org.json.JSONException;
import org.json.JSONObject;

import model.GradeFormatter;

/**
 * Parses the "stu_info" of stu_info/get_student_info into the student.
 */
public class StudentInfoProvider extends base.BaseParser<GradeFormatter> {

    @Override
    public Object parseObject(String json) throws JSONException {
        // getJSONObject throws JSONException when "stu_info" is missing. The opt reads after it
        // never throw, so an absent field gives "" for text or 0 for numbers.
        JSONObject info = new JSONObject(json).getJSONObject("stu_info");
        GradeFormatter student = new GradeFormatter();
        student.setHeadUrl(info.optString("face"));
        student.setNick(info.optString("nick"));
        student.setGrade(info.optInt("grade"));
        student.setPhone(info.optString("phone"));
        student.setHostCode(info.optString("host_code"));
        student.setAddress(info.optString("address"));
        student.setAreaId(info.optInt("area_id"));
        student.setPraiseCount(info.optInt("praise_num"));
        student.setGiftStatus(info.optInt("gift_status"));
        student.setBirthdayStatus(info.optInt("birthday_status"));
        return student;
    }
}
