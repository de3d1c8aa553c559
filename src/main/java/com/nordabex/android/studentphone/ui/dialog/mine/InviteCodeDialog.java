/*
 * Fetches the student's info and shows its host code in the dialog. The HttpTask is built with a
 * StudentInfoProvider, and onSuccess receives the result as a GradeFormatter. Only the host code
 * from it is used.
 */
package com.nordabex.android.studentphone.ui.dialog.mine;

import android.content.Context;
import android.widget.TextView;

import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.TaskRunner;

import model.GradeFormatter;
import provider.StudentInfoProvider;
import task.HttpTask;

/**
 * The student's invitation code (host code), from the server, for friends to enter.
 */
public class InviteCodeDialog extends BaseDialog {

    public InviteCodeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_invite_code);
        TaskRunner.execute(context, new HttpTask<GradeFormatter>(new StudentInfoProvider()) {
            @Override
            protected String doHttpWork() {
                // httpGet is called here without a parameter map.
                return httpGet("stu_info/get_student_info");
            }

            @Override
            protected void onSuccess(GradeFormatter student) {
                ((TextView) findViewById(R.id.invite_code_txt)).setText(student.getHostCode());
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.invite_code;
    }

    @Override
    protected int getLeftResId() {
        return R.drawable.back_blue_2x;
    }
}
