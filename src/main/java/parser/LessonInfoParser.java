/*
 * Reads one lesson summary into a LessonInfo; unlike the list parsers it returns a single object
 * and is not a ModelProvider.
 */
package parser;

import org.json.JSONException;
import org.json.JSONObject;

import entity.LessonInfo;

/**
 * Parses the "lesson_info" object of stu_lesson/get_lesson_total_info.
 */
public class LessonInfoParser {

    public LessonInfo parse(String json) throws JSONException {
        // The "lesson_info" object is required, and the parse throws without it; inside it, each
        // missing key falls back to 0 or an empty string.
        JSONObject object = new JSONObject(json).getJSONObject("lesson_info");
        LessonInfo info = new LessonInfo();
        info.setCourseName(object.optString("course_name"));
        info.setClassRoomName(object.optString("classroom_name"));
        info.setAvatar(object.optString("avatar"));
        info.setLiveState(object.optInt("live_state"));
        info.setStudentEnterTime(object.optLong("student_enter_time"));
        info.setStudentLeaveTime(object.optLong("student_leave_time"));
        info.setLessonStart(object.optLong("lesson_start"));
        info.setLessonEnd(object.optLong("lesson_end"));
        info.setLessonType(object.optInt("lesson_type"));
        return info;
    }
}
