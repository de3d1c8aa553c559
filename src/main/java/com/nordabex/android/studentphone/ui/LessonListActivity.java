package com.nordabex.android.studentphone.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordabex.android.core.ui.BaseActivity;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.model.api.LessonSummary;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import api.parser.LessonListParser;
import task.HttpTask2;

/**
 * The lessons of a course (extras "courseId", "courseName", "teacherId", "courseTypeEx") from the
 * server: each lesson's name, time and teacher.
 */
public class LessonListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_lesson_list);
        setTitle(getIntent().getStringExtra("courseName"));
        final ArrayAdapter<String> lessons = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list_view)).setAdapter(lessons);
        TaskRunner.execute(this, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("courseid", "" + getIntent().getIntExtra("courseId", 0));
                return httpGet("stu_lesson/get_lesson_list", params);
            }

            @Override
            protected void onDone(String json) throws JSONException {
                for (LessonSummary lesson : new LessonListParser().parseList(json)) {
                    Date start = new Date(lesson.getLessonStart() * 1000L);
                    lessons.add(lesson.getCourseName() + "\n" + LogUtil.formatDate(LessonListActivity.this, start) + " "
                            + LogUtil.formatTime(start) + "  " + lesson.getTeacherNick());
                }
            }
        });
    }
}
