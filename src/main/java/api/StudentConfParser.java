/*
 * Turns the JSON answer into a ChatContact without saving it; the caller decides whether to call
 * save.
 */
package api;

import org.json.JSONException;
import org.json.JSONObject;

import com.nordabex.android.core.model.ChatContact;

import base.BaseParser;

/**
 * Parses the "conf" object of common/get_student_conf into the student's ChatContact (the test
 * room and its servers, the invitation text).
 */
public class StudentConfParser extends BaseParser<ChatContact> {

    @Override
    public Object parseObject(String json) throws JSONException {
        // getJSONObject throws JSONException when "conf" is missing, while each optString below
        // gives an empty string for a missing key.
        JSONObject conf = new JSONObject(json).getJSONObject("conf");
        // The constructor first loads the saved values from preferences, so MainThreadPoster must
        // already hold the app context; the setters then overwrite all four.
        ChatContact contact = new ChatContact();
        contact.setTestRoom(conf.optString("test_room"));
        contact.setTestWebrtc(conf.optString("test_webrtc"));
        contact.setTestXmpp(conf.optString("test_xmpp"));
        contact.setInviteText(conf.optString("invite_text"));
        return contact;
    }
}
