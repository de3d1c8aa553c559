/*
 * Flattens the lessons and quizzes of one response into a single LessonQuiz list, with every
 * lesson placed ahead of every quiz. Lessons come from lesson_list and are marked kind 0. Quizzes
 * come from quiz_list and are marked kind 1, so callers can tell the two apart. Either array may
 * be absent, and it is then skipped.
 */
package api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nordabex.android.studentphone.ui.model.api.LessonQuiz;
import base.BaseParser;

public class LessonQuizListParser extends BaseParser<LessonQuiz> {

    @Override
    public List<LessonQuiz> parseList(String json) throws JSONException {
        List<LessonQuiz> list = new ArrayList<LessonQuiz>();
        // The root object is parsed once and reused for both arrays.
        JSONObject root = new JSONObject(json);
        JSONArray jsonArray = root.optJSONArray("lesson_list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LessonQuiz lessonQuiz = new LessonQuiz();
                lessonQuiz.setId(jsonObject.optInt("lessonid"));
                lessonQuiz.setCourseId(jsonObject.optInt("courseid"));
                lessonQuiz.setLessonNum(jsonObject.optInt("lesson_num"));
                lessonQuiz.setStatus(jsonObject.optInt("lesson_status"));
                lessonQuiz.setType(jsonObject.optInt("lesson_type"));
                lessonQuiz.setLessonStart(jsonObject.optInt("lesson_start"));
                lessonQuiz.setLessonEnd(jsonObject.optInt("lesson_end"));
                lessonQuiz.setName(jsonObject.optString("lesson_name"));
                lessonQuiz.setKind(0);
                lessonQuiz.setTeacherId(jsonObject.optInt("teacherid"));
                lessonQuiz.setLessonIntro(jsonObject.optString("lesson_intro"));
                lessonQuiz.setPic(jsonObject.optString("lesson_pic"));
                lessonQuiz.setSubject(jsonObject.optInt("subject"));
                list.add(lessonQuiz);
            }
        }

        jsonArray = root.optJSONArray("quiz_list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                LessonQuiz lessonQuiz = new LessonQuiz();
                // Quiz fields go into the lesson-named setters: quizid into the id, quiz_num into
                // the lesson number, work_status into the status, quiz_type into the type, and
                // work_start and work_end into the start and end times.
                lessonQuiz.setId(jsonObject.optInt("quizid"));
                lessonQuiz.setCourseId(jsonObject.optInt("courseid"));
                lessonQuiz.setLessonNum(jsonObject.optInt("quiz_num"));
                lessonQuiz.setStatus(jsonObject.optInt("work_status"));
                lessonQuiz.setType(jsonObject.optInt("quiz_type"));
                lessonQuiz.setLessonStart(jsonObject.optInt("work_start"));
                lessonQuiz.setLessonEnd(jsonObject.optInt("work_end"));
                lessonQuiz.setName(jsonObject.optString("quiz_name"));
                // Teacher, intro, picture and subject are never set for quizzes, so those fields
                // keep LessonQuiz's own defaults.
                lessonQuiz.setKind(1);
                list.add(lessonQuiz);
            }
        }
        return list;
    }

}
