/*
 * Builds one LessonWork per work_list element and keeps only each element's upload time.
 */
package parsing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import base.BaseParser;
import model.LessonWork;

/**
 * Parses the courseware items of a lesson-list answer ("work_list") into LessonWork entries. A
 * missing "work_list" gives an empty list.
 */
public class WorkParser extends BaseParser<LessonWork> {

    @Override
    public List<LessonWork> parseList(String json) throws JSONException {
        List<LessonWork> list = new ArrayList<LessonWork>();
        // optJSONArray returns null when the key is absent or not an array, and the check below
        // turns that into an empty list.
        JSONArray jsonArray = new JSONObject(json).optJSONArray("work_list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                LessonWork work = new LessonWork();
                // An element without upload_time gets 0; an element that is not an object makes
                // getJSONObject throw.
                work.setUploadTime(jsonArray.getJSONObject(i).optInt("upload_time"));
                list.add(work);
            }
        }
        return list;
    }
}
