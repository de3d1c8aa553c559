/*
 * Merges the homework entries and lesson work entries parsed from the same JSON into one list
 * ordered by upload time. It runs HomeworkListParser and WorkParser on the input, then walks both
 * lists backwards from their last elements. At each step it takes whichever current entry has the
 * smaller upload time, and ties go to homework. Entries with an upload time of 0 are dropped, and
 * once one list is used up, the rest of the other list is appended in reverse order.
 */
package api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import com.nordabex.android.core.model.LessonModel;
import com.nordabex.android.studentphone.ui.model.api.HomeworkLesson;
import model.LessonWork;
import base.BaseParser;
import parsing.WorkParser;

public class LessonListMerger extends BaseParser<LessonModel> {

    @Override
    public List<LessonModel> parseList(String json) throws JSONException {
        List list = new ArrayList();
        WorkParser workParser = new WorkParser();
        HomeworkListParser homeworkParser = new HomeworkListParser();
        List listHomework = homeworkParser.parseList(json);
        List listWork = workParser.parseList(json);

        int lenHomework = listHomework.size();
        int lenWork = listWork.size();
        int idxHomework = lenHomework - 1;
        int idxWork = lenWork - 1;
        int idx = 0;
        // 根据更新时间，将课件和作业合并
        while (idxHomework >= 0 && idxWork >= 0) {
            int homeworkTime = ((HomeworkLesson) listHomework.get(idxHomework)).getUploadTime();
            int workTime = ((LessonWork) listWork.get(idxWork)).getUploadTime();
            // Example: with homework times [5, 8] and work times [7], comparing 8 with 7 takes
            // work 7 first, then the leftover homework adds 8 and 5, giving [work 7, homework 8,
            // homework 5].
            if (homeworkTime <= workTime) {
                if (homeworkTime != 0) {
                    // idx always equals the current list size, so add(idx++, …) appends to the
                    // end.
                    list.add(idx++, listHomework.get(idxHomework--));
                } else {
                    idxHomework--;
                }
            } else {
                if (workTime != 0) {
                    list.add(idx++, listWork.get(idxWork--));
                } else {
                    idxWork--;
                }
            }

        }
        // 将未完成的课件或者作业append到list中
        while (idxHomework >= 0) {
            if (((HomeworkLesson) listHomework.get(idxHomework)).getUploadTime() != 0) {
                list.add(idx++, listHomework.get(idxHomework--));
            } else {
                idxHomework--;
            }
        }
        while (idxWork >= 0) {
            if (((LessonWork) listWork.get(idxWork)).getUploadTime() != 0) {
                list.add(idx++, listWork.get(idxWork--));
            } else {
                idxWork--;
            }
        }

        return list;

    }
}
