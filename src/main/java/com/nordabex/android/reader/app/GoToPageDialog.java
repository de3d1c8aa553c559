/*
 * Asks the user for a page number and moves the render view to it. The range title shows the page
 * count, and the input is prefilled with the current page and selected. The positive button parses
 * and range-checks the input; on bad input it sets ignoreDismiss so the dialog's next dismiss call
 * is swallowed and the dialog stays open. The error string is then passed to
 * UiUtils.touchResources. Pressing Enter clicks the positive button, and show() focuses the input
 * and asks for the soft keyboard after a short delay.
 */
package com.nordabex.android.reader.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nordabex.android.app.RenderView;
import com.nordabex.android.studentphone.R;

public class GoToPageDialog extends AlertDialog {
    private boolean ignoreDismiss;
    private EditText pageInput;

    protected GoToPageDialog(final Context context, final RenderView renderView) {
        super(context);
        Resources res = context.getResources();
        View v = LayoutInflater.from(context).inflate(R.layout.activity_register_splash, null);
        TextView rangeTitle = (TextView) v.findViewById(com.sobot.chat.R.dimen.sobot_emoticon_view_indicator_margin_t);
        String s = rangeTitle.getText().toString();
        // Puts the page count in place of "%1" in the layout's own title text, e.g. 120.
        s = UiUtils.replaceAllOf(s, "%1", Integer.toString(renderView.getNumPages()));
        rangeTitle.setText(s);
        pageInput = (EditText) v.findViewById(com.sobot.chat.R.dimen.sobot_emoticon_view_indicator_padding_b);
        pageInput.setText(Integer.toString(renderView.getPageNum()));
        pageInput.selectAll();

        setTitle(R.string.pdf_goto_title);
        setView(v);
        setIcon(0);

        setButton(DialogInterface.BUTTON_POSITIVE, res.getString(R.string.pdf_goto_positive),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean err;
                        try {
                            // Empty or non-numeric input throws NumberFormatException, which is
                            // handled as the same error as a page outside the range.
                            int p = Integer.parseInt(pageInput.getText().toString());
                            // Valid pages run from 1 to getNumPages inclusive, so with 120 pages
                            // both 0 and 121 are errors.
                            err = p < 1 || p > renderView.getNumPages();
                            if (!err) {
                                // Entering the current page does no navigation, and the dialog
                                // still closes.
                                if (p != renderView.getPageNum()) {
                                    InputMethodManager imm = (InputMethodManager) getContext()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // The keyboard is hidden before navigation starts.
                                    imm.hideSoftInputFromWindow(pageInput.getWindowToken(), 0);
                                    renderView.goToPage(p, null, true, true);
                                }
                            }
                        } catch (NumberFormatException e) {
                            err = true;
                        }
                        if (err) {
                            ignoreDismiss = true;
                            UiUtils.touchResources(context, R.string.pdf_goto_msg_err_range,
                                    false);
                        }
                    }
                });
        setButton(DialogInterface.BUTTON_NEGATIVE, res.getString(R.string.pdf_global_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(pageInput.getWindowToken(), 0);
                    }
                });
        pageInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent evt) {
                // If the event is a key-up event on the "enter" button
                if ((evt.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // getButton can return null before the dialog has built its buttons.
                    Button button = getButton(DialogInterface.BUTTON_POSITIVE);
                    if (button != null) {
                        button.performClick();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void dismiss() {
        // A one-shot flag: it is cleared on the swallowed call, so the next dismiss closes the
        // dialog.
        if (ignoreDismiss) {
            ignoreDismiss = false;
        } else {
            super.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        if (pageInput != null) {
            // The focus and keyboard request runs 100 ms later, after super.show() has returned.
            pageInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GoToPageDialog.this.pageInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(pageInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        }
    }
}
