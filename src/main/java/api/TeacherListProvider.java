/*
 * Reuses TeacherListParser for the teachers, then reads the same JSON a second time to add each
 * teacher's rating count and score.
 */
package api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.parser.TeacherListParser;
import base.BaseParser;
import entity.Teacher;

/**
 * The teachers of "tea_list" as TeacherListParser reads them, with their ratings ("rate_cnt",
 * "score").
 */
public class TeacherListProvider extends BaseParser<Teacher> {

    @Override
    public List<Teacher> parseList(String json) throws JSONException {
        List<Teacher> teachers = new ArrayList<Teacher>(new TeacherListParser().parseList(json));
        JSONArray list = new JSONObject(json).getJSONArray("tea_list");
        // Teachers are paired with tea_list entries by index, so the parser must return them in
        // array order. If tea_list is shorter, getJSONObject throws. Missing rating keys give 0.
        for (int i = 0; i < teachers.size(); i++) {
            teachers.get(i).setRateCount(list.getJSONObject(i).optInt("rate_cnt"));
            teachers.get(i).setScore(list.getJSONObject(i).optInt("score"));
        }
        return teachers;
    }
}
