/*
 * Wraps a focusable PopupWindow that also takes outside touches. show goes through showAt, which
 * subclasses override to change the placement. setAnchorView must be called before show or toggle.
 */
package com.nordabex.android.core.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup shown below an anchor view. toggle shows it or, when it shows, closes it. With reshow,
 * showing it again while it shows puts it up anew (at the anchor's present place).
 */
public class PopupBase {

    private final PopupWindow window;
    private View anchor;
    private boolean reshow;

    public PopupBase(Context context, int layoutResId, int width, int height) {
        this(LayoutInflater.from(context).inflate(layoutResId, null), width, height);
    }

    public PopupBase(View contentView, int width, int height) {
        window = new PopupWindow(contentView, width, height, true);
        window.setOutsideTouchable(true);
        // A fully transparent colour, so only the content view can be seen.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setReshow(boolean reshow) {
        this.reshow = reshow;
    }

    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    public void show() {
        if (window.isShowing()) {
            if (!reshow) {
                return;
            }
            // With reshow the popup is closed and opened again, so it follows an anchor that has
            // moved.
            window.dismiss();
        }
        showAt(anchor, window.getContentView());
    }

    /** Puts the popup up; by default just below the anchor. */
    protected void showAt(View anchor, View content) {
        window.showAsDropDown(anchor);
    }

    protected PopupWindow getWindow() {
        return window;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    public void toggle() {
        // Unlike show, toggle closes a popup that is showing, whatever reshow says.
        if (window.isShowing()) {
            window.dismiss();
        } else {
            show();
        }
    }
}
