/*
 * Builds one PackageItem per entry of the answer's "list" array, in array order.
 */
package api.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import com.nordabex.android.studentphone.ui.model.api.PackageItem;
import base.BaseParser;

/**
 * Parses the "list" of appoint/get_package_list into the catalogue's packages.
 */
public class PackageListModelProvider extends BaseParser<PackageItem> {

    @Override
    public List<PackageItem> parseList(String json) throws JSONException {
        List<PackageItem> packages = new ArrayList<PackageItem>();
        // getJSONArray throws JSONException when "list" is missing, so an absent list fails
        // instead of giving an empty result.
        JSONArray list = new JSONObject(json).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.getJSONObject(i);
            PackageItem item = new PackageItem();
            // optInt and optString give 0 and an empty string for missing keys, so an entry
            // without packageid still yields an item, with id 0.
            item.setId(object.optInt("packageid"));
            item.setPackageName(object.optString("package_name"));
            item.setImageUrl(object.optString("package_pic"));
            packages.add(item);
        }
        return packages;
    }
}
