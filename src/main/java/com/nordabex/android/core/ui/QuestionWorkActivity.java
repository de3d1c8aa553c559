/*
 * Loads a homework's questions once, when the screen is created, and fills two views from one
 * response. The request runs through TaskRunner. onDone then walks question_list in order, turning
 * each entry into an AnswerRecord for the answer sheet and a formatted text row for the list.
 * Record i and row i therefore describe the same question, and the header above the list gives the
 * total.
 */
package com.nordabex.android.core.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordabex.android.core.ui.view.AnswerSheet;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AnswerRecord;
import task.HttpTask2;

/**
 * The questions of a homework (extras "questIds", "id,id,", and "lessonId") from the server, each
 * with the answer given and the right one, and the answer sheet that shows which were right and
 * leads to a question.
 */
public class QuestionWorkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_work);
        final ListView questions = (ListView) findViewById(R.id.question_list);
        final TextView header = new TextView(this);
        header.setPadding(24, 24, 24, 24);
        // Added before setAdapter, and passed false so the header row cannot be selected or
        // clicked.
        questions.addHeaderView(header, null, false);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        questions.setAdapter(adapter);
        final AnswerSheet sheet = (AnswerSheet) findViewById(R.id.answer_sheet);
        // The sheet is given the list it must move when a question on the sheet is chosen.
        sheet.setListView(questions);
        TaskRunner.execute(this, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("quest_ids", getIntent().getStringExtra("questIds"));
                // The int extra is turned into text. A missing lessonId is sent as "0".
                params.put("lessonid", "" + getIntent().getIntExtra("lessonId", 0));
                return httpGet("stu_lesson/get_questions", params);
            }

            @Override
            protected void onDone(String json) throws JSONException {
                // A response without question_list throws a JSONException and leaves the views
                // empty. Missing fields inside an entry fall back to opt defaults instead of
                // failing.
                JSONArray list = new JSONObject(json).getJSONArray("question_list");
                List<AnswerRecord> answers = new ArrayList<AnswerRecord>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject question = list.getJSONObject(i);
                    AnswerRecord answer = new AnswerRecord();
                    answer.setQuestionId(question.optString("questionid"));
                    answer.setAnswer(question.optString("a"));
                    answer.setUserAnswer(question.optString("user_a"));
                    answer.setRightFlag(question.optInt("right_flag"));
                    answers.add(answer);
                    // Rows are numbered from 1: the entry at i = 0 shows as question 1 with its
                    // content, the given answer and the right one.
                    adapter.add(getString(R.string.question_row, i + 1, question.optString("content"), question.optString("user_a"),
                            question.optString("a")));
                }
                header.setText(getString(R.string.question_count, list.length()));
                // The sheet gets the count before the records, both taken from the same list, so
                // they always agree.
                sheet.setListCount(list.length());
                sheet.setAnswers(answers);
            }
        });
    }
}
