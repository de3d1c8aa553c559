/*
 * A small confirm dialog with no title bar, using its own message and buttons. Both buttons go to
 * onClick, which forwards to a handler set with setHandler or otherwise dismisses.
 */
package com.nordabex.android.core.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;

/**
 * A question with an OK button (R.id.ok) and a cancel button (R.id.cancel). A tap goes to the
 * handler when there is one, and otherwise closes the dialog.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private View.OnClickListener handler;

    public ConfirmDialog(Context context) {
        super(context, R.style.ConfirmDialog);
        // Title -1, so this layout is used as it is, with no title bar around it.
        setContentView(R.layout.dialog_confirm);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected int getTitleResId() {
        return -1;
    }

    public void setMessgae(String message) {
        ((TextView) findViewById(R.id.confirm_msg_txt)).setText(message);
    }

    public void setOkText(String text) {
        ((TextView) findViewById(R.id.ok)).setText(text);
    }

    /** With a single button there is only OK. */
    public void setSingleButton(boolean single) {
        // GONE also removes the cancel button's space, so OK is laid out alone.
        findViewById(R.id.cancel).setVisibility(single ? View.GONE : View.VISIBLE);
    }

    public void setHandler(View.OnClickListener handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // A handler receives the tapped view, which it can tell apart by id. The dialog stays open
        // unless the handler dismisses it.
        if (handler != null) {
            handler.onClick(v);
        } else {
            dismiss();
        }
    }
}
