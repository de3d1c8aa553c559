/*
 * Static access to a ChatContact used as the app's conf, and a share chooser for its invitation
 * text. getCommonConf returns a new ChatContact from the no-argument constructor on every call.
 */
package config;

import android.app.Activity;
import android.content.Intent;

import com.nordabex.android.core.model.ChatContact;
import com.nordabex.android.studentphone.R;

/**
 * The conf the app keeps for its pages (the student's, from the server), and the invitations made
 * with it.
 */
public class CommonConfHolder {

    public static ChatContact getCommonConf() {
        return new ChatContact();
    }

    /** Shares the conf's invitation text: to a friend (type 0) or to buy (type 1). */
    public static void openInvite(Activity activity, int type) {
        // Type 0 titles the chooser with invite_friend and any other value with invite_buy; the
        // shared text is the same for both.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getCommonConf().getInviteText());
        activity.startActivity(Intent.createChooser(share, activity.getString(type == 0 ? R.string.invite_friend : R.string.invite_buy)));
    }
}
