/*
 * Edits the student's nickname, starting from the given nick. Save trims the text and, if anything
 * is left, sends it to the server. Once the reply reaches onDone, onEditNickFinish gets the new
 * nick and the dialog closes. onEditNickFinish does nothing here, for callers to override.
 */
package com.nordabex.android.studentphone.ui.dialog.mine;

import android.content.Context;
import android.widget.EditText;

import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.TaskRunner;

import java.util.HashMap;
import java.util.Map;

import task.HttpTask2;

/**
 * Changes the student's nick: saved on the server (stu_info/set_nick), then given to
 * onEditNickFinish.
 */
public class EditNickDialog extends BaseDialog {

    private final EditText nickExt;

    public EditNickDialog(Context context, String nick) {
        super(context);
        setContentView(R.layout.dialog_edit_text);
        nickExt = (EditText) findViewById(R.id.edit_ext);
        nickExt.setText(nick);
    }

    public void onEditNickFinish(String nickname) {
    }

    @Override
    protected void onClickRightBtn() {
        final String nick = nickExt.getText().toString().trim();
        // A nick that is blank after trimming is ignored: no request, no message, and the dialog
        // stays open.
        if (nick.isEmpty()) {
            return;
        }
        TaskRunner.execute(mContext, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nick", nick);
                return httpGet("stu_info/set_nick", params);
            }

            @Override
            protected void onDone(String json) {
                // The callback gets the trimmed nick that was sent, and runs before dismiss.
                onEditNickFinish(nick);
                dismiss();
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.edit_nick;
    }

    @Override
    protected int getLeftResId() {
        return R.drawable.back_blue_2x;
    }

    @Override
    protected int getRightResId() {
        return R.string.save;
    }
}
