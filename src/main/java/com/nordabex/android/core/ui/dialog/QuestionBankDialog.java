/*
 * Sets a fixed title and back arrow on BaseDialog's bar. The arrow keeps the default close, so the
 * arrow and the back key both dismiss it.
 */
package com.nordabex.android.core.ui.dialog;

import android.content.Context;

import com.nordabex.android.studentphone.R;

/**
 * The question bank, a debug page of the schedule that nothing opens: a title bar over an empty
 * page.
 */
public class QuestionBankDialog extends BaseDialog {

    public QuestionBankDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_question_bank);
    }

    @Override
    protected int getTitleResId() {
        return R.string.question_bank;
    }

    @Override
    protected int getLeftResId() {
        return R.drawable.back_blue_2x;
    }
}
