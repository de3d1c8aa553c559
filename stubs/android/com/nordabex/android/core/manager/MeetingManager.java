package com.nordabex.android.core.manager;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the video meeting (the test lesson), which cannot be had: starting one shows a
 * plain message naming it.
 */
public class MeetingManager {

    public static void startTestLesson(Activity activity, String info) {
        LaunchManager.show(activity, "视频会议替身：进入试听课 " + info);
    }

    /** The meeting has no screens of its own to answer. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
