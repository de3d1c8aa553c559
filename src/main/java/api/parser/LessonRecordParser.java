/*
 * Reads the record_list array into LessonRecord objects, one per element in array order, copying
 * the lesson id, start and end times, status and type as integers.
 */
package api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nordabex.android.studentphone.ui.model.api.LessonRecord;
import base.BaseParser;

public class LessonRecordParser extends BaseParser<LessonRecord> {

    @Override
    public List<LessonRecord> parseList(String json) throws JSONException {
        List<LessonRecord> list = new ArrayList<LessonRecord>();
        // A missing record_list throws JSONException, so callers get an exception rather than an
        // empty list, while missing fields inside an element become 0.
        JSONArray jsonArray = new JSONObject(json).getJSONArray("record_list");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            LessonRecord lessonRecord = new LessonRecord();
            lessonRecord.setLessonId(jsonObject.optInt("lessonid"));
            lessonRecord.setLessonStart(jsonObject.optInt("lesson_start"));
            lessonRecord.setLessonEnd(jsonObject.optInt("lesson_end"));
            lessonRecord.setLessonStatus(jsonObject.optInt("lesson_status"));
            lessonRecord.setLessonType(jsonObject.optInt("lesson_type"));
            list.add(lessonRecord);
        }
        return list;
    }
}
