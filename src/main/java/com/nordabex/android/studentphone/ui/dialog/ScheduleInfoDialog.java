/*
 * Shows one lesson in a dialog: its time right away when the caller knows it, and the course,
 * classroom and avatar once stu_lesson/get_lesson_total_info returns. The answer is kept in info,
 * and the enter button reads it to pass the lesson's names, avatar, live state and enter and leave
 * times to LaunchManager. The button stays disabled until that answer has been parsed, so info is
 * never read before it is set.
 */
package com.nordabex.android.studentphone.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordabex.android.core.manager.LaunchManager;
import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.ImageLoader;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import entity.LessonInfo;
import parser.LessonInfoParser;
import task.HttpTask2;

/**
 * A lesson of the schedule: its course, classroom, teacher and time from the server, and the
 * button that enters it.
 */
public class ScheduleInfoDialog extends BaseDialog {

    private final int lessonId;
    /**
     * Null until the request's onDone parses the answer.
     */
    private LessonInfo info;

    /** With no start (a lesson known only by its id), the time comes with the lesson's info. */
    public ScheduleInfoDialog(Context context, int lessonId, final Date start, Date end) {
        super(context);
        this.lessonId = lessonId;
        setContentView(R.layout.dialog_schedule_info);
        if (start != null) {
            showTime(start, end);
        }
        final View enter = findViewById(R.id.info_enter);
        // Disabled so that a tap cannot reach info before the server's answer sets it.
        enter.setEnabled(false);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lesson counts as live only when getLiveState returns 1; the enter and leave
                // times come in seconds and are turned into millisecond Dates.
                LaunchManager.enterLesson((Activity) mContext, ScheduleInfoDialog.this.lessonId, info.getCourseName(),
                        info.getClassRoomName(), info.getAvatar(), 1 == info.getLiveState(),
                        new Date(info.getStudentEnterTime() * 1000L), new Date(info.getStudentLeaveTime() * 1000L),
                        info.getLessonType(), null);
            }
        });
        TaskRunner.execute(context, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lessonid", "" + ScheduleInfoDialog.this.lessonId);
                return httpGet("stu_lesson/get_lesson_total_info", params);
            }

            @Override
            protected void onDone(String json) throws JSONException {
                info = new LessonInfoParser().parse(json);
                // The server's time is used only when the caller gave no start, so a known start
                // is never overwritten.
                if (start == null) {
                    showTime(new Date(info.getLessonStart() * 1000L), new Date(info.getLessonEnd() * 1000L));
                }
                ((TextView) findViewById(R.id.info_course)).setText(info.getCourseName());
                ((TextView) findViewById(R.id.info_classroom)).setText(info.getClassRoomName());
                new ImageLoader(getContext()).displayRoundImage(info.getAvatar(), (ImageView) findViewById(R.id.info_avatar));
                // Enabled last, once info is set and shown.
                enter.setEnabled(true);
            }
        });
    }

    /**
     * Shows the date, the start time, a dash, then the end time, e.g. a date followed by
     * "10:00-10:45".
     */
    private void showTime(Date start, Date end) {
        ((TextView) findViewById(R.id.info_time)).setText(LogUtil.formatDate(getContext(), start) + " "
                + LogUtil.formatTime(start) + "-" + LogUtil.formatTime(end));
    }

    @Override
    protected int getTitleResId() {
        return R.string.schedule_info_title;
    }

    @Override
    protected int getLeftResId() {
        return R.drawable.back_blue_2x;
    }
}
