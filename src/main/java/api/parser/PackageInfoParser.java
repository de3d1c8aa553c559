/*
 * Reads a package_info object into a PackageInfo together with its schedule, building one
 * PackageSchedule per element of the nested sc_list array. The package fields are copied first,
 * then the schedule list is built and attached at the end. The returned object therefore always
 * carries a list, which may be empty.
 */
package api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nordabex.android.studentphone.ui.model.api.PackageInfo;
import com.nordabex.android.studentphone.ui.model.api.PackageSchedule;
import base.BaseParser;

public class PackageInfoParser extends BaseParser {

    @Override
    public Object parseObject(String json) throws JSONException {
        return parsePackageInfo(json);
    }

    public PackageInfo parsePackageInfo(String json) throws JSONException {
        PackageInfo info = new PackageInfo();
        // Throws JSONException when package_info is missing, and the sc_list lookup below does the
        // same when the schedule array is missing.
        JSONObject jsonObject = new JSONObject(json).getJSONObject("package_info");
        info.setPackageId(jsonObject.optInt("packageid"));
        info.setPackageType(jsonObject.optInt("package_type"));
        info.setCurrentPrice(jsonObject.optInt("current_price"));
        info.setOriginalPrice(jsonObject.optInt("original_price"));
        info.setLessonTotal(jsonObject.optInt("lesson_total"));
        info.setPackageName(jsonObject.optString("package_name"));
        info.setPackagePic(jsonObject.optString("package_pic"));
        JSONArray jsonArray = jsonObject.getJSONArray("sc_list");
        List<PackageSchedule
                > list = new ArrayList<PackageSchedule>();
        PackageSchedule schedule;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonSchedule = jsonArray.optJSONObject(i);
            schedule = new PackageSchedule();
            schedule.setCourseId(jsonSchedule.optInt("courseid"));
            schedule.setTeacherId(jsonSchedule.optInt("teacherid"));
            // lesson_open and lesson_time are kept as unparsed strings.
            schedule.setLessonOpen(jsonSchedule.optString("lesson_open"));
            schedule.setCourseName(jsonSchedule.optString("course_name"));
            schedule.setTeacherNick(jsonSchedule.optString("teacher_nick"));
            schedule.setLessonTime(jsonSchedule.optString("lesson_time"));
            list.add(schedule);
        }
        info.setList(list);
        return info;
    }

}
