package com.nordabex.android.core.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.nordabex.android.app.Room;

import java.util.Date;

/**
 * Stand-in for the live classroom (lessons, the earphone test room, the capture that reads a
 * lesson's code), which cannot be had: each call shows a plain message naming what the classroom
 * would open.
 */
public class LaunchManager {

    public static void start(Context context, String code) {
        show(context, "课堂替身：用代码 " + code + " 进入课堂");
    }

    public static void startCapture(Context context) {
        show(context, "课堂替身：打开扫码进入课堂");
    }

    public static void enterLesson(Activity activity, int lessonId, String courseName, String classRoomName, String avatar,
            boolean live, Date enter, Date leave, int lessonType, Object extra) {
        // Only the lesson id, names and live flag reach the message; the times, type, avatar and
        // extra are ignored.
        show(activity, "课堂替身：进入课程 " + lessonId + " " + courseName + "（" + classRoomName + "）" + (live ? " 直播中" : ""));
    }

    public static void enterTestRoom(Activity activity, int lessonId, int courseId, int teacherId, String name, boolean live,
            Date enter, Date leave, Room room, int lessonType, Object extra) {
        show(activity, "课堂替身：进入测试房间 " + room.getId() + "（" + room.getUserName() + " @ " + room.getAddress() + "）");
    }

    static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
