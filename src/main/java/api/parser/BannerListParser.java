/*
 * Builds a Banner list from the rotation_list array, one banner per element in array order,
 * copying the picture, video, title, action link and an integer type.
 */
package api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nordabex.android.studentphone.ui.model.api.Banner;
import base.BaseParser;

public class BannerListParser extends BaseParser<Banner> {

    @Override
    public List<Banner> parseList(String json) throws JSONException {
        List<Banner> list = new ArrayList<Banner>();
        // A missing rotation_list throws JSONException rather than producing an empty list, while
        // absent fields inside an element fall back to 0 or an empty string.
        JSONArray jsonArray = new JSONObject(json).getJSONArray("rotation_list");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Banner banner = new Banner();
            banner.setPicUrl(jsonObject.optString("preview"));
            banner.setVideoUrl(jsonObject.optString("video"));
            banner.setName(jsonObject.optString("rotate_title"));
            banner.setActUrl(jsonObject.optString("acturl"));
            banner.setType(jsonObject.optInt("type"));
            list.add(banner);
        }
        return list;
    }
}
