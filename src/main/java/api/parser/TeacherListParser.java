/*
 * Builds a Teacher list from the required tea_list array, one Teacher per element, copying the id,
 * avatar link, level, nickname, work years and, only when present, the title.
 */
package api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Teacher;
import base.BaseParser;

public class TeacherListParser extends BaseParser<Teacher> {

    @Override
    public List<Teacher> parseList(String json) throws JSONException {
        List<Teacher> list = new ArrayList<Teacher>();
        JSONArray jsonArray = new JSONObject(json).getJSONArray("tea_list");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Teacher t = new Teacher();
            t.setId(jsonObject.optInt("teacherid"));
            t.setHeadUrl(jsonObject.optString("face"));
            t.setLevel(jsonObject.optInt("level"));
            t.setNick(jsonObject.optString("nick"));
            // The has check means a missing title leaves the Teacher's own default in place
            // instead of overwriting it with an empty string.
            if (jsonObject.has("title")) {
                t.setTitle(jsonObject.optString("title"));
            }
            t.setWorkYear(jsonObject.optInt("work_year"));
            list.add(t);
        }
        return list;
    }
}
