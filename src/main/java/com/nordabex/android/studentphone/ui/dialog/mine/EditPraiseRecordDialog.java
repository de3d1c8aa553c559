/*
 * Lists the student's praise records, one formatted row each, in a plain ListView backed by an
 * ArrayAdapter of strings. The adapter is attached empty in the constructor and filled when the
 * server's reply is parsed. The right button opens PraiseDialog with the dialog's context cast to
 * MainActivity.
 */
package com.nordabex.android.studentphone.ui.dialog.mine;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.MainActivity;
import com.nordabex.android.studentphone.ui.dialog.PraiseDialog;
import com.nordabex.android.studentphone.ui.model.api.Praise;
import com.nordabex.android.util.CommonUtil;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;

import api.parser.PraiseListParser;
import task.HttpTask2;

/**
 * The praises the student has had (stu_info/get_praise_list), and the way to learn how to earn
 * more (the praise page).
 */
public class EditPraiseRecordDialog extends BaseDialog {

    public EditPraiseRecordDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_praise_record);
        // simple_list_item_1 shows each string as a single text row.
        final ArrayAdapter<String> praises = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list_view)).setAdapter(praises);
        TaskRunner.execute(context, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                return httpGet("stu_info/get_praise_list");
            }

            @Override
            protected void onDone(String json) throws JSONException {
                for (Praise praise : new PraiseListParser().parseList(json)) {
                    // Each add refreshes the list. The timestamp is in seconds and is multiplied
                    // by 1000L before formatting, so 60 becomes 60000 milliseconds.
                    praises.add(getContext().getString(R.string.praise_row, praise.getReason(), praise.getCount(),
                            CommonUtil.formatTime(praise.getTimestamp() * 1000L)));
                }
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.praise_record;
    }

    @Override
    protected int getLeftResId() {
        return R.drawable.back_blue_2x;
    }

    @Override
    protected int getRightResId() {
        return R.string.title_how_get_prise;
    }

    @Override
    protected void onClickRightBtn() {
        // The cast means this button works only when the dialog was built on a MainActivity; any
        // other context makes it throw ClassCastException.
        new PraiseDialog((MainActivity) mContext).show();
    }
}
