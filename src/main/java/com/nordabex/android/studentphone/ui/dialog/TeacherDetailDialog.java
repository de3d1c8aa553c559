/*
 * Loads one teacher's details from the server by id and fills the picture, name and info line once
 * the reply arrives. The dialog is laid out empty in the constructor. TaskRunner then runs the
 * HttpTask2: doHttpWork performs the request and onDone parses the reply and fills the views.
 */
package com.nordabex.android.studentphone.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.ImageLoader;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import task.HttpTask2;

/**
 * A teacher as the server describes them (tea_manage/get_teacher_info): picture, name, title,
 * years of teaching and rating.
 */
public class TeacherDetailDialog extends BaseDialog {

    public TeacherDetailDialog(Context context, final int teacherId) {
        super(context);
        setContentView(R.layout.dialog_person);
        TaskRunner.execute(context, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> params = new HashMap<String, String>();
                // The int id is sent as its decimal text under teacherid; concatenating with an
                // empty string does the conversion.
                params.put("teacherid", "" + teacherId);
                return httpGet("tea_manage/get_teacher_info", params);
            }

            @Override
            protected void onDone(String json) throws JSONException {
                // getJSONObject throws JSONException when tea_info is missing, and then no view is
                // filled; the opt calls below fall back to empty text or 0 for absent fields.
                JSONObject teacher = new JSONObject(json).getJSONObject("tea_info");
                // The picture is drawn round. In the info line below, the score is divided by 10f,
                // so a score of 45 shows as 4.5.
                new ImageLoader(getContext()).displayRoundImage(teacher.optString("face"), (ImageView) findViewById(R.id.person_img));
                ((TextView) findViewById(R.id.person_name)).setText(teacher.optString("nick"));
                ((TextView) findViewById(R.id.person_info)).setText(getContext().getString(R.string.teacher_info,
                        teacher.optString("title"), teacher.optInt("work_year"), teacher.optInt("score") / 10f, teacher.optInt("rate_cnt")));
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.teacher_detail;
    }

    @Override
    protected int getLeftResId() {
        return R.drawable.back_blue_2x;
    }
}
