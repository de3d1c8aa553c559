/*
 * Turns JSON responses into Assistant objects, either as a list of short summaries or as one full
 * profile. parseList reads the ass_list array and copies five summary fields from each entry.
 * parseAssistantInfo reads the ass_info object and copies those same five fields plus profile,
 * contact and rating fields. parseObject simply delegates to parseAssistantInfo. Missing numeric
 * keys become 0 and missing string keys become empty strings, because the code reads them with
 * optInt and optString.
 */
package api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Assistant;
import base.BaseParser;

public class AssistantParser extends BaseParser {

    /**
     * Returns the full-profile result typed as Object, so a caller that goes through the base
     * parser type receives an Assistant and must cast it.
     */
    @Override
    public Object parseObject(String json) throws JSONException {
        return parseAssistantInfo(json);
    }

    @Override
    public List<Assistant> parseList(String json) throws JSONException {
        List<Assistant> list = new ArrayList<Assistant>();
        // getJSONArray throws JSONException when ass_list is absent or is not an array, so a
        // response without it fails instead of yielding an empty list.
        JSONArray jsonArray = new JSONObject(json).getJSONArray("ass_list");
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws when an element is not an object, and that aborts the whole
            // parse.
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Assistant assistant = new Assistant();
            assistant.setId(jsonObject.optInt("assistantid"));
            assistant.setLevel(jsonObject.optInt("level"));
            assistant.setNick(jsonObject.optString("nick"));
            assistant.setHeadUrl(jsonObject.optString("face"));
            assistant.setSchool(jsonObject.optString("school"));
            list.add(assistant);
        }
        return list;
    }

    public Assistant parseAssistantInfo(String json) throws JSONException {
        // getJSONObject throws JSONException when ass_info is absent or is not an object.
        JSONObject jsonObject = new JSONObject(json).getJSONObject("ass_info");
        Assistant assistant = null;
        if (jsonObject != null) {
            assistant = new Assistant();
            assistant.setId(jsonObject.optInt("assistantid"));
            assistant.setLevel(jsonObject.optInt("level"));
            assistant.setNick(jsonObject.optString("nick"));
            assistant.setHeadUrl(jsonObject.optString("face"));
            assistant.setSchool(jsonObject.optString("school"));
            assistant.setBirth(jsonObject.optInt("birth"));
            assistant.setWorkYear(jsonObject.optInt("work_year"));
            assistant.setLessonDesc(jsonObject.optString("lesson_desc"));
            assistant.setStyle(jsonObject.optString("ass_style"));
            assistant.setAchievement(jsonObject.optString("achievement"));
            assistant.setTitle(jsonObject.optString("title"));
            assistant.setAdvantage(jsonObject.optString("advantage"));
            assistant.setBaseIntro(jsonObject.optString("base_intro"));
            assistant.setPhone(jsonObject.optString("phone"));
            assistant.setCourse(jsonObject.optString("course"));
            assistant.setRateScore(jsonObject.optInt("rate_score"));
            assistant.setRateAttitude(jsonObject.optInt("rate_attitude"));
            assistant.setRateKind(jsonObject.optInt("rate_kind"));
            assistant.setRateEffect(jsonObject.optInt("rate_effect"));
            assistant.setRateCnt(jsonObject.optInt("rate_cnt"));
        }
        return assistant;
    }

}
