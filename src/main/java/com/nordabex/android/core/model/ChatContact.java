/*
 * Each new instance loads the four saved fields from the "student_conf" preferences. The setters
 * change only this object until save writes all four back together.
 */
package com.nordabex.android.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordabex.android.common.util.MainThreadPoster;

/**
 * The student's configuration from the server (common/get_student_conf), kept on the phone: a
 * new ChatContact holds what was saved last.
 */
public class ChatContact {
    private String testRoom;
    private String testWebrtc;
    private String testXmpp;
    private String inviteText;

    public ChatContact() {
        SharedPreferences prefs = prefs();
        // Each field is an empty string when nothing has been saved yet.
        testRoom = prefs.getString("test_room", "");
        testWebrtc = prefs.getString("test_webrtc", "");
        testXmpp = prefs.getString("test_xmpp", "");
        inviteText = prefs.getString("invite_text", "");
    }

    private static SharedPreferences prefs() {
        return MainThreadPoster.getAppContext().getSharedPreferences("student_conf", Context.MODE_PRIVATE);
    }

    public void save() {
        // All four fields go in one edit, so once applied a reader never sees old and new values
        // mixed.
        prefs().edit().putString("test_room", testRoom).putString("test_webrtc", testWebrtc).putString("test_xmpp", testXmpp)
                .putString("invite_text", inviteText).apply();
    }

    public String getTestRoom() {
        return testRoom;
    }

    public void setTestRoom(String testRoom) {
        this.testRoom = testRoom;
    }

    public String getTestWebrtc() {
        return testWebrtc;
    }

    public void setTestWebrtc(String testWebrtc) {
        this.testWebrtc = testWebrtc;
    }

    public String getTestXmpp() {
        return testXmpp;
    }

    public void setTestXmpp(String testXmpp) {
        this.testXmpp = testXmpp;
    }

    /** What a student says to invite someone. */
    public String getInviteText() {
        return inviteText;
    }

    public void setInviteText(String inviteText) {
        this.inviteText = inviteText;
    }
}
