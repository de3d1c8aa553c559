/*
 * Builds homework rows from two passes over the same answer. HomeworkListParser parses the text
 * into lessons first; then each element of "list" is read into a HomeworkItem and given the
 * question info of the lesson at the same index. The pairing goes by position only, so both passes
 * must see "list" in the same order and with the same length.
 */
package provider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.parser.HomeworkListParser;
import com.nordabex.android.studentphone.ui.model.api.HomeworkLesson;
import model.HomeworkItem;

/**
 * Parses the "list" of stu_lesson/get_all_works into the homework list's items; their questions
 * and answers as HomeworkListParser reads them.
 */
public class HomeworkProvider extends base.BaseParser<HomeworkItem> implements data.ModelProvider<HomeworkItem> {

    @Override
    public List<HomeworkItem> parseList(String json) throws JSONException {
        List<HomeworkLesson> lessons = new HomeworkListParser().parseList(json);
        List<HomeworkItem> items = new ArrayList<HomeworkItem>();
        JSONArray list = new JSONObject(json).optJSONArray("list");
        // A missing "list" ends the loop at once and returns an empty list.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject work = list.getJSONObject(i);
            HomeworkItem item = new HomeworkItem();
            item.setItemType(work.optInt("item_type"));
            item.setStatus(work.optInt("status"));
            item.setWorkId(work.optInt("workid"));
            item.setWorkName(work.optString("work_name"));
            item.setWorkPath(work.optString("work_path"));
            item.setWorkExtra(work.optString("work_extra"));
            item.setWorkSource(work.optInt("work_source"));
            item.setLessonId(work.optInt("lessonid"));
            item.setUploadTime(work.optLong("upload_time"));
            // Pairs by index: lessons must hold at least as many entries as list, in the same
            // order.
            item.setQuestionInfo(lessons.get(i).getHomeworkQuestionInfo());
            items.add(item);
        }
        return items;
    }
}
