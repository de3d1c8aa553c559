/*
 * Converts the list array into SubjectProgress objects, each holding lesson totals, a lesson-type
 * label, the subject and, when present, a nested list of dated lesson items. An absent list yields
 * an empty result.
 */
package api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nordabex.android.studentphone.ui.model.api.SubjectLessonItem;
import com.nordabex.android.studentphone.ui.model.api.SubjectProgress;
import base.BaseParser;

public class SubjectProgressParser extends BaseParser<SubjectProgress> {

    @Override
    public List<SubjectProgress> parseList(String json) throws JSONException {
        List<SubjectProgress> list = new ArrayList<SubjectProgress>();
        JSONArray jsonArray = new JSONObject(json).optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                SubjectProgress subjectProgress = new SubjectProgress();
                // The progress is added to the list before its fields are set, and since the list
                // holds the same object, the later setters still show in the result.
                list.add(subjectProgress);
                subjectProgress.setLessonTotal(jsonObject.optInt("lesson_total"));
                subjectProgress.setLeftLessonTotal(jsonObject.optInt("left_lesson_total"));
                subjectProgress.setLessonTypeStr(jsonObject.optString("lesson_type_str"));
                // subject is read as a string here, not as an integer as in the lesson parsers.
                subjectProgress.setSubject(jsonObject.optString("subject"));
                // If lesson_info is absent, setLessonInfo is never called, so the lesson items
                // stay at SubjectProgress's own default.
                JSONArray lessonArray = jsonObject.optJSONArray("lesson_info");
                if (lessonArray != null) {
                    List<SubjectLessonItem> lessonItems = new ArrayList<SubjectLessonItem>();
                    subjectProgress.setLessonInfo(lessonItems);
                    for (int j = 0; j < lessonArray.length(); j++) {
                        JSONObject lessonObject = lessonArray.optJSONObject(j);
                        SubjectLessonItem item = new SubjectLessonItem();
                        lessonItems.add(item);
                        item.setTitle(lessonObject.optString("title"));
                        item.setDate(lessonObject.optString("date"));
                    }
                }
            }
        }
        return list;
    }
}
