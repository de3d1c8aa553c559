package com.nordabex.android.core.manager;

import android.app.Activity;

import java.util.Date;

/**
 * Stand-in for the live classroom's lesson opener, which cannot be had: it shows a plain message
 * naming the lesson it would open.
 */
public class LessonManager {

    public static void openLesson(Activity activity, int lessonId, int courseId, int teacherId, String name, boolean live,
            Date start, Date end, int lessonType, Object extra) {
        // Only lessonId is shown; the other arguments are ignored.
        LaunchManager.show(activity, "课堂替身：打开课程 " + lessonId);
    }
}
