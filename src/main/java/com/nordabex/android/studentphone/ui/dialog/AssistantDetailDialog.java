/*
 * Opens a person dialog at once and fills it when the ass_manage/get_assistant_info request, keyed
 * by the assistant's id, comes back. The round picture, the nickname and the subtitle then go into
 * the three views of dialog_person.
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

import java.util.HashMap;
import java.util.Map;

import api.parser.AssistantParser;
import model.Assistant;
import task.HttpTask2;

/**
 * An assistant as the server describes them (ass_manage/get_assistant_info): picture, name and
 * school. The flag says whether the assistant is the student's own; the page is the same.
 */
public class AssistantDetailDialog extends BaseDialog {

    public AssistantDetailDialog(Context context, final int assistantId, boolean mine) {
        super(context);
        setContentView(R.layout.dialog_person);
        // The request starts inside the constructor, so its views must already exist;
        // setContentView above supplies them.
        TaskRunner.execute(context, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("assistantid", "" + assistantId);
                return httpGet("ass_manage/get_assistant_info", params);
            }

            @Override
            protected void onDone(String json) throws JSONException {
                // If parsing throws JSONException, the lines below do not run and the views stay
                // as the layout drew them.
                Assistant assistant = new AssistantParser().parseAssistantInfo(json);
                new ImageLoader(getContext()).displayRoundImage(assistant.getHeadUrl(), (ImageView) findViewById(R.id.person_img));
                ((TextView) findViewById(R.id.person_name)).setText(assistant.getNick());
                ((TextView) findViewById(R.id.person_info)).setText(assistant.getSubtitle());
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.assistant_detail;
    }

    @Override
    protected int getLeftResId() {
        return R.drawable.back_blue_2x;
    }
}
