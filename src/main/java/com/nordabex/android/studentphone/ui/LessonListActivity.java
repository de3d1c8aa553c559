/*
 * Loads the lessons of one course from stu_lesson/get_lesson_list and shows each as a two-line
 * text row. The rows and the lessons are kept in two parallel lists filled in the same loop, so a
 * tapped row's position finds its lesson. A tap does something only for lessons that have an audio
 * address.
 */
package com.nordabex.android.studentphone.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordabex.android.core.ui.BaseActivity;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.model.api.LessonSummary;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.parser.LessonListParser;
import task.HttpTask2;

/**
 * The lessons of a course (extras "courseId", "courseName", "teacherId", "courseTypeEx") from the
 * server: each lesson's name, time and teacher. A lesson with a recording plays it when tapped.
 */
public class LessonListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_lesson_list);
        setTitle(getIntent().getStringExtra("courseName"));
        final ArrayAdapter<String> lessons = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // Index i here always matches row i of the adapter, because onDone appends to both in the
        // same step.
        final List<LessonSummary> lessonList = new ArrayList<LessonSummary>();
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(lessons);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LessonSummary lesson = lessonList.get(position);
                // A lesson with no recording ignores the tap.
                if (!TextUtils.isEmpty(lesson.getAudioUrl())) {
                    MediaPlayerActivity.start(LessonListActivity.this, lesson.getAudioUrl(), lesson.getCourseName());
                }
            }
        });
        TaskRunner.execute(this, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a decimal string; a missing extra sends "0".
                params.put("courseid", "" + getIntent().getIntExtra("courseId", 0));
                return httpGet("stu_lesson/get_lesson_list", params);
            }

            @Override
            protected void onDone(String json) throws JSONException {
                for (LessonSummary lesson : new LessonListParser().parseList(json)) {
                    lessonList.add(lesson);
                    // The server's time is in seconds; multiplying by 1000L gives milliseconds in
                    // long arithmetic, e.g. 1500000000 becomes 1500000000000.
                    Date start = new Date(lesson.getLessonStart() * 1000L);
                    // ArrayAdapter.add notifies the list, so each row appears as soon as it is
                    // added.
                    lessons.add(lesson.getCourseName() + "\n" + LogUtil.formatDate(LessonListActivity.this, start) + " "
                            + LogUtil.formatTime(start) + "  " + lesson.getTeacherNick());
                }
            }
        });
    }
}
