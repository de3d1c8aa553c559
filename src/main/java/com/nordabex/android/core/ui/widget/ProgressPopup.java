/*
 * Places a non-focusable progress popup with showAsDropDown offsets, measured from the anchor's
 * bottom left corner. x, y and the offset mode must be set before show.
 */
package com.nordabex.android.core.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nordabex.android.studentphone.R;

/**
 * A spinning wheel over part of a screen, placed at a point measured from its anchor: offset mode
 * 3 puts its centre on the point (x, y) from the anchor's bottom left corner; other modes put its
 * top left corner there.
 */
public class ProgressPopup extends PopupBase {

    private static final int OFFSET_CENTER = 3;

    private int x;
    private int y;
    private int offsetMode;

    public ProgressPopup(Context context) {
        super(context, R.layout.popup_progress, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the screen below keeps its key input while the wheel spins.
        getWindow().setFocusable(false);
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setOffsetMode(int offsetMode) {
        this.offsetMode = offsetMode;
    }

    @Override
    protected void showAt(View anchor, View content) {
        int dx = x;
        int dy = y;
        if (offsetMode == OFFSET_CENTER) {
            // The content is measured first because its size is not known before it shows; a 40 by
            // 40 wheel with x 100 and y 50 gets offsets 80 and 30.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            dx -= content.getMeasuredWidth() / 2;
            dy -= content.getMeasuredHeight() / 2;
        }
        getWindow().showAsDropDown(anchor, dx, dy);
    }
}
