/*
 * Converts each element of the required praise_list array into a Praise, copying its timestamp,
 * praise_num as the count, type and reason.
 */
package api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nordabex.android.studentphone.ui.model.api.Praise;
import base.BaseParser;

public class PraiseListParser extends BaseParser<Praise> {

    @Override
    public List<Praise> parseList(String json) throws JSONException {
        List<Praise> list = new ArrayList<Praise>();
        // A missing praise_list throws JSONException, while missing fields within an element
        // become 0 or an empty string.
        JSONArray jsonArray = new JSONObject(json).getJSONArray("praise_list");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Praise praise = new Praise();
            praise.setTimestamp(jsonObject.optInt("timestamp"));
            praise.setCount(jsonObject.optInt("praise_num"));
            praise.setType(jsonObject.optInt("type"));
            praise.setReason(jsonObject.optString("reason"));
            list.add(praise);
        }
        return list;
    }
}
