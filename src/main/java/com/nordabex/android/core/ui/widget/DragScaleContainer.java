/*
 * Places itself through the margins of MarginLayoutParams, so its parent must supply such params.
 * A touch down starts a drag, each move shifts the margins by the finger's travel, and any other
 * action ends the drag and requests a layout. Every layout reports to the callback with the
 * current dragging flag, so listeners see true for layouts caused by moves and false for the final
 * one.
 */
package com.nordabex.android.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A framed box inside its parent that the lesson places (setLayout) and the student may drag
 * about. After each layout it tells its callback, with draggable true while a drag goes on.
 */
public class DragScaleContainer extends FrameLayout {

    /** Hears each new layout of the box. */
    public interface DragCallback {
        void onLayoutChanged(DragScaleContainer view, boolean draggable);
    }

    private DragCallback callback;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public DragScaleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DragCallback callback) {
        this.callback = callback;
    }

    /** The thickness of the frame, in pixels. */
    public int getOffset() {
        // Only the left padding is read, so the frame is taken to be equally thick on every side.
        return getPaddingLeft();
    }

    /** The width inside the frame. */
    public int getCutWidth() {
        // For example, a 300 pixel wide box with 10 pixels of padding leaves 280.
        return getWidth() - 2 * getOffset();
    }

    /** The height inside the frame. */
    public int getCutHeight() {
        return getHeight() - 2 * getOffset();
    }

    /** Places the box at (left, top) of its parent, width by height pixels, frame included. */
    public void setLayout(int left, int top, int width, int height) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.width = width;
        params.height = height;
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (callback != null) {
            callback.onLayoutChanged(this, dragging);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                // Raw screen coordinates are used because the view itself moves and its own
                // coordinates would shift with it; a finger going from raw x 100 to 112 adds 12 to
                // the left margin.
                setLayout(params.leftMargin + (int) (event.getRawX() - lastX), params.topMargin + (int) (event.getRawY() - lastY), params.width, params.height);
                break;
            default:
                dragging = false;
                requestLayout();
                break;
        }
        // Stored after every action, so the next move is measured from the previous event.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
