/*
 * Picks a dialog for a message by its type and value.
 */
package com.nordabex.android.core.manager;

import android.content.Context;

import com.nordabex.android.core.ui.dialog.ConfirmDialog;
import com.nordabex.android.core.ui.dialog.WebDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.ScheduleInfoDialog;

/**
 * Opens what a message of the student points at.
 */
public class StudentManager {

    /**
     * A lesson reminder (type 1, whose value is the lesson's id) as that lesson; a page (its
     * address) in a web view; anything else as the message's text.
     */
    public static void openMessageDetail(Context context, String value, int type) {
        if (type == 1) {
            // The value must be a number here; otherwise Integer.parseInt throws
            // NumberFormatException.
            new ScheduleInfoDialog(context, Integer.parseInt(value), null, null).show();
        } else if (value.startsWith("http")) {
            new WebDialog(context, value, context.getString(R.string.message_detail)).show();
        } else {
            // A single OK button, since plain text needs no choice.
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessgae(value);
            dialog.setSingleButton(true);
            dialog.setOkText(context.getString(R.string.confirm_ok));
            dialog.show();
        }
    }

    /** The message requests show no progress of their own: there is none to close. */
    public static void dismissProgress() {
    }
}
