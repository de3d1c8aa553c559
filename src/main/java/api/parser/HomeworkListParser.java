/*
 * Converts the list array of a response into HomeworkLesson objects, each holding lesson timing,
 * status flags, media links and optional graded answers. For every element the code first copies
 * the flat fields. When a homework_question_info object exists, it then builds a
 * HomeworkQuestionInfo and fills its AnswerRecord list from question_list. Absent keys become 0 or
 * empty strings through the opt getters, and an absent list yields an empty result rather than an
 * error.
 */
package api.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nordabex.android.studentphone.ui.model.api.HomeworkLesson;
import model.AnswerRecord;
import model.HomeworkQuestionInfo;
import base.BaseParser;

public class HomeworkListParser extends BaseParser<HomeworkLesson> {

    @Override
    public List<HomeworkLesson> parseList(String json) throws JSONException {
        List<HomeworkLesson> list = new ArrayList<HomeworkLesson>();
        // optJSONArray returns null when list is missing or is not an array, and the check below
        // then returns the empty list.
        JSONArray jsonArray = new JSONObject(json).optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException for an element that is not an object, which
                // aborts the whole parse.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HomeworkLesson homework = new HomeworkLesson();
                homework.setId(jsonObject.optInt("lessonid"));
                homework.setHomeworkType(jsonObject.optInt("homework_type"));
                homework.setCourseType(jsonObject.optInt("course_type"));
                homework.setCourseTypeStr(jsonObject.optString("course_type_str"));
                homework.setScore(jsonObject.optString("score"));
                homework.setStuCwUrl(jsonObject.optString("stu_cw_url"));
                homework.setDownloadUrl(jsonObject.optString("download_url"));
                homework.setDraw(jsonObject.optString("draw"));
                homework.setAudioUrl(jsonObject.optString("audio"));
                homework.setLessonEnd(jsonObject.optInt("lesson_end"));
                homework.setLessonNum(jsonObject.optInt("lesson_num"));
                homework.setLessonStart(jsonObject.optInt("lesson_start"));
                homework.setPreviewStatus(jsonObject.optInt("preview_status"));
                homework.setTitle1(jsonObject.optString("title1"));
                homework.setTitle2(jsonObject.optString("title2"));
                // upload_time is the value LessonListMerger compares when ordering homework
                // against lesson work, and a 0 here makes the merger drop this entry.
                homework.setUploadTime(jsonObject.optInt("upload_time"));
                homework.setVideoStatus(jsonObject.optInt("video_status"));
                homework.setVideoStart(jsonObject.optInt("video_start"));
                homework.setWorkStatus(jsonObject.optInt("work_status"));
                homework.setStuCommentStatus(jsonObject.optInt("stu_comment_status"));
                homework.setLessonStatus(jsonObject.optInt("lesson_status"));
                homework.setReportStatus(jsonObject.optInt("report_status"));
                homework.setHomeworkAllStatus(jsonObject.optInt("homework_all_status"));
                // When this object is absent, the lesson is added to the list without any question
                // info being set on it.
                JSONObject jsonQuestionObject = jsonObject.optJSONObject("homework_question_info");
                if (jsonQuestionObject != null) {
                    HomeworkQuestionInfo questionInfo = new HomeworkQuestionInfo();
                    // The info is attached to the lesson before its fields are filled, and since
                    // it is the same object, the later setters still show through the lesson.
                    homework.setHomeworkQuestionInfo(questionInfo);
                    questionInfo.setScore(jsonQuestionObject.optString("score"));
                    questionInfo.setRightCount(jsonQuestionObject.optInt("right_count"));
                    questionInfo.setPraiseNum(jsonQuestionObject.optInt("praise_num"));
                    questionInfo.setStuUploadTime(jsonQuestionObject.optInt("stu_uploadtime"));
                    questionInfo.setWorkStatus(jsonQuestionObject.optInt("work_status"));
                    // Whenever question info exists, its answer list is set even if question_list
                    // is absent, so callers then get an empty list.
                    List<AnswerRecord> answerRecords = new ArrayList<AnswerRecord>();
                    questionInfo.setAnswerRecords(answerRecords);
                    JSONArray jsonQuestionArray = jsonQuestionObject.optJSONArray("question_list");
                    if (jsonQuestionArray != null) {
                        for (int j = 0; j < jsonQuestionArray.length(); j++) {
                            JSONObject jsonAnswerObject = jsonQuestionArray.optJSONObject(j);
                            AnswerRecord answerRecord = new AnswerRecord();
                            answerRecords.add(answerRecord);
                            answerRecord.setQuestionId(jsonAnswerObject.optString("questionid"));
                            // Each record keeps the question id and both answer strings as plain
                            // text, and right_flag stays a raw integer that this code does not
                            // interpret.
                            answerRecord.setAnswer(jsonAnswerObject.optString("a"));
                            answerRecord.setUserAnswer(jsonAnswerObject.optString("user_a"));
                            answerRecord.setRightFlag(jsonAnswerObject.optInt("right_flag"));
                        }
                    }
                }
                list.add(homework);
            }
        }
        return list;
    }
}
