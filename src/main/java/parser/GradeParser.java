/*
 * Builds one Grade per element of "grade_list", keeping the order of the answer.
 */
package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import model.Grade;

/**
 * Parses the grades of "grade_list" ({id, name}).
 */
public class GradeParser extends BaseParser<Grade> {

    @Override
    public List<Grade> parse(String content) throws JSONException {
        List<Grade> grades = new ArrayList<Grade>();
        // getJSONArray makes "grade_list" required: without it the parse throws JSONException
        // rather than returning an empty list.
        JSONArray array = new JSONObject(content).getJSONArray("grade_list");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Grade grade = new Grade();
            // A missing id or name in an entry gives 0 or an empty string, not an error.
            grade.setId(object.optInt("id"));
            grade.setName(object.optString("name"));
            grades.add(grade);
        }
        return grades;
    }
}
