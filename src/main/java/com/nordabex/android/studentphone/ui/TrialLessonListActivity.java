/*
 * Fetches appoint/get_trial_lesson_list and adds one two-line row for each entry of its "list"
 * array to a plain list that has no tap action.
 */
package com.nordabex.android.studentphone.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordabex.android.core.ui.BaseActivity;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import task.HttpTask2;

/**
 * The trial lessons the student may attend, from the server: name, time and teacher of each.
 */
public class TrialLessonListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_lesson_list);
        setTitle(R.string.trial_lessons);
        final ArrayAdapter<String> lessons = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list_view)).setAdapter(lessons);
        TaskRunner.execute(this, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                return httpGet("appoint/get_trial_lesson_list");
            }

            @Override
            protected void onDone(String json) throws JSONException {
                // getJSONArray throws JSONException when "list" is missing, and onDone passes that
                // on to HttpTask2.
                JSONArray list = new JSONObject(json).getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject lesson = list.getJSONObject(i);
                    // optString gives "" for a missing field, so a lesson with no teacher still
                    // gets a row; lesson_time is shown just as the server sent it.
                    lessons.add(lesson.optString("lesson_name") + "\n" + lesson.optString("lesson_time") + "  " + lesson.optString("teacher_nick"));
                }
            }
        });
    }
}
