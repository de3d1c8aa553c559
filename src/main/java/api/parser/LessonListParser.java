/*
 * Maps each element of the lesson_list array to a LessonSummary, copying course and lesson ids,
 * lesson and video timing, status codes, subject, teacher and media links. The summaries follow
 * array order, one per element.
 */
package api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nordabex.android.studentphone.ui.model.api.LessonSummary;
import base.BaseParser;

public class LessonListParser extends BaseParser<LessonSummary> {

    @Override
    public List<LessonSummary> parseList(String json) throws JSONException {
        List<LessonSummary> list = new ArrayList<LessonSummary>();
        JSONArray jsonArray = new JSONObject(json).getJSONArray("lesson_list");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            LessonSummary lesson = new LessonSummary();
            lesson.setCourseId(jsonObject.optInt("courseid"));
            lesson.setLessonId(jsonObject.optInt("lessonid"));
            lesson.setLessonType(jsonObject.optInt("lesson_type"));
            lesson.setLessonStart(jsonObject.optInt("lesson_start"));
            lesson.setLessonEnd(jsonObject.optInt("lesson_end"));
            lesson.setLessonStatus(jsonObject.optInt("lesson_status"));
            lesson.setVideoStart(jsonObject.optInt("video_start"));
            lesson.setVideoEnd(jsonObject.optInt("video_end"));
            lesson.setVideoStatus(jsonObject.optInt("video_status"));
            lesson.setPreviewStatus(jsonObject.optInt("preview_status"));
            // subject and teacherid are read as integers, so missing or non-numeric values become
            // 0.
            lesson.setSubject(jsonObject.optInt("subject"));
            lesson.setTeacherId(jsonObject.optInt("teacherid"));
            lesson.setCourseName(jsonObject.optString("course_name"));
            lesson.setCoursePic(jsonObject.optString("course_pic"));
            lesson.setThumbnail(jsonObject.optString("thumbnail"));
            lesson.setDraw(jsonObject.optString("draw"));
            // The audio key fills the audio URL, and missing string keys become empty strings
            // rather than null.
            lesson.setAudioUrl(jsonObject.optString("audio"));
            lesson.setStuCwUrl(jsonObject.optString("stu_cw_url"));
            lesson.setTeacherNick(jsonObject.optString("teacher_nick"));
            list.add(lesson);
        }
        return list;
    }
}
