/*
 * Builds a two-level lookup from the package_config object, in which each grade key maps subject
 * keys to a list of integers. Only a fixed set of grade and subject keys is read, so any other
 * keys are ignored. An absent package_config gives an empty map.
 */
package api.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import base.BaseParser;

public class PackageConfigParser extends BaseParser {

    @Override
    public Object parseObject(String json) throws JSONException {
        return parsePackageConfig(json);
    }

    public Map<String, Map<String, List<Integer>>> parsePackageConfig(String json) throws JSONException {
        // These three grade keys and three subject keys are the only ones ever looked up.
        String[] gradeArrayStr = {"0", "3000", "1000"};
        String[] subjectArrayStr = {"100", "200", "300"};
        Map<String, Map<String, List<Integer>>> map = new HashMap<String, Map<String, List<Integer>>>();
        JSONObject jsonObject = new JSONObject(json).optJSONObject("package_config");
        if (jsonObject != null) {
            for (int i = 0; i < gradeArrayStr.length; i++) {
                JSONObject gradeObject = jsonObject.optJSONObject(gradeArrayStr[i]);
                // A grade object that exists but holds none of the subject arrays still gets an
                // entry, with an empty subject map.
                if (gradeObject != null) {
                    Map<String, List<Integer>> subjectMap = new HashMap<String, List<Integer>>();
                    for (int j = 0; j < subjectArrayStr.length; j++) {
                        JSONArray jsonArray = gradeObject.optJSONArray(subjectArrayStr[j]);
                        if (jsonArray != null) {
                            List<Integer> values = new ArrayList<Integer>();
                            for (int k = 0; k < jsonArray.length(); k++) {
                                // Elements that cannot be read as integers become 0. Example:
                                // {"package_config":{"3000":{"200":[4,8]}}} yields
                                // {"3000"={"200"=[4, 8]}}.
                                values.add(jsonArray.optInt(k));
                            }
                            subjectMap.put(subjectArrayStr[j], values);
                        }
                    }
                    map.put(gradeArrayStr[i], subjectMap);
                }
            }
        }
        return map;
    }

}
