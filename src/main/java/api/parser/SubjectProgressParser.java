package api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nordabex.android.studentphone.ui.model.api.SubjectLessonItem;
import com.nordabex.android.studentphone.ui.model.api.SubjectProgress;
import base.BaseParser;

/**
 * Parses the "list" array into per-subject progress, each with optional lesson entries.
 */
public class SubjectProgressParser extends BaseParser<SubjectProgress> {

    @Override
    public List<SubjectProgress> parseList(String json) throws JSONException {
        List<SubjectProgress> list = new ArrayList<SubjectProgress>();
        // If "list" is absent, the result is an empty list rather than an exception.
        JSONArray jsonArray = new JSONObject(json).optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                SubjectProgress subjectProgress = new SubjectProgress();
                list.add(subjectProgress);
                subjectProgress.setLessonTotal(jsonObject.optInt("lesson_total"));
                subjectProgress.setLeftLessonTotal(jsonObject.optInt("left_lesson_total"));
                subjectProgress.setLessonTypeStr(jsonObject.optString("lesson_type_str"));
                subjectProgress.setSubject(jsonObject.optString("subject"));
                JSONArray jsonArray1 = jsonObject.optJSONArray("lesson_info");
                // Lesson info is set only when a "lesson_info" array is present. Otherwise it
                // keeps the SubjectProgress default, so readers must not assume a list is there.
                if (jsonArray1 != null) {
                    List<SubjectLessonItem> list1 = new ArrayList<SubjectLessonItem>();
                    subjectProgress.setLessonInfo(list1);
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject1 = jsonArray1.optJSONObject(j);
                        SubjectLessonItem item = new SubjectLessonItem();
                        list1.add(item);
                        item.setTitle(jsonObject1.optString("title"));
                        item.setDate(jsonObject1.optString("date"));
                    }
                }
            }
        }
        return list;
    }
}
