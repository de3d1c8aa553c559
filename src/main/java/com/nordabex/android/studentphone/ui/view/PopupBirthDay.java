/*
 * A birthday popup layout whose button first collects the praise and then becomes a close button.
 * On the first tap, an HttpTask2 run by TaskRunner GETs "stu_info/get_birthday_praise". onDone
 * writes praise_num into birthday_txt, tells the listener, then swaps the button's text and click
 * handler. setPopupWindow must be called before the second tap, because that tap dismisses the
 * window.
 */
package com.nordabex.android.studentphone.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

import task.HttpTask2;

/**
 * The birthday present: its button collects the birthday praise from the server and says how much
 * it was; then it closes the popup.
 */
public class PopupBirthDay extends LinearLayout {

    /** Told once the praise is collected. */
    public interface OnGetPraiseListener {
        void onGetPraise();
    }

    private PopupWindow popupWindow;
    private OnGetPraiseListener listener;

    public PopupBirthDay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void setOnGetPraiseListener(OnGetPraiseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set in onFinishInflate because the button is a child view, and children exist only once
        // inflation is done.
        findViewById(R.id.birthday_get_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                TaskRunner.execute(getContext(), new HttpTask2() {
                    @Override
                    protected String doHttpWork() {
                        return httpGet("stu_info/get_birthday_praise");
                    }

                    // optInt gives 0 when praise_num is missing or not a number, and the text then
                    // shows 0. A reply that is not JSON throws JSONException before the text,
                    // listener or button is touched.
                    @Override
                    protected void onDone(String json) throws JSONException {
                        ((TextView) findViewById(R.id.birthday_txt)).setText(
                                getContext().getString(R.string.birthday_praise, new JSONObject(json).optInt("praise_num")));
                        // The listener is optional and may be left unset.
                        if (listener != null) {
                            listener.onGetPraise();
                        }
                        // the praise stays in sight; the button now closes the popup
                        ((TextView) v).setText(R.string.confirm_ok);
                        // v is the button itself, captured as final so the callback can change its
                        // text and handler.
                        v.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View button) {
                                popupWindow.dismiss();
                            }
                        });
                    }
                });
            }
        });
    }
}
