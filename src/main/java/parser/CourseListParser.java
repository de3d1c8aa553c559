/*
 * Turns the course list answer into SubjectUtil objects, one per element of "list", in order.
 * Every field is read with an opt getter, so a missing key leaves 0 or an empty string instead of
 * failing.
 */
package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.SubjectUtil;

/**
 * Parses the "list" of stu_lesson/stu_get_course_list into the student's courses.
 */
public class CourseListParser extends BaseParser<SubjectUtil> {

    @Override
    public List<SubjectUtil> parse(String content) throws JSONException {
        List<SubjectUtil> courses = new ArrayList<SubjectUtil>();
        JSONArray list = new JSONObject(content).optJSONArray("list");
        // The null check sits in the loop test, so a missing or non-array "list" yields an empty
        // list; an element that is not an object still throws.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject object = list.getJSONObject(i);
            SubjectUtil course = new SubjectUtil();
            course.setIconUrl(object.optString("icon_url"));
            course.setName(object.optString("name"));
            course.setTeacherName(object.optString("teacher_name"));
            course.setTypeName(object.optString("type_name"));
            course.setLessonCount(object.optInt("lesson_count"));
            course.setRemainingCount(object.optInt("remaining_count"));
            course.setSubject(object.optInt("subject"));
            // Times are read as longs, so second counts beyond the int range still fit.
            course.setStartTime(object.optLong("start_time"));
            course.setEndTime(object.optLong("end_time"));
            course.setCourseId(object.optInt("courseid"));
            course.setTeacherId(object.optInt("teacherid"));
            courses.add(course);
        }
        return courses;
    }
}
