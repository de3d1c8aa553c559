/*
 * Hides the top view by scrolling this whole layout vertically, between 0 and the hide view's
 * height. onInterceptTouchEvent claims a vertical move when the banner can still be hidden, or
 * when the inner view is at its top and the banner is partly hidden. onTouchEvent then scrolls by
 * the finger's travel. init must be called after inflation with the two child ids.
 */
package com.nordabex.android.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A column whose top part (the hide view, a banner) slides away as the scrolling part below it is
 * pushed up, and comes back when that part is pulled down from its top. The scrolling part is
 * as high as the whole column, so that it fills it once the top part is away.
 */
public class ScrollHideLayout extends LinearLayout {

    /** Whether the scrolling part can still scroll up (towards its top) or down. */
    public interface ScrollCallbacks {
        boolean canScrollUp();

        boolean canScrollDown();
    }

    private View hideView;
    private View scrollView;
    private ScrollCallbacks callbacks;
    /**
     * Moves smaller than the system's touch slop stay with the child, so taps and small jitters
     * are not taken over.
     */
    private final int touchSlop;
    private float lastY;
    private boolean dragging;

    public ScrollHideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void init(int hideViewId, int scrollViewId, ScrollCallbacks callbacks) {
        this.hideView = findViewById(hideViewId);
        this.scrollView = findViewById(scrollViewId);
        this.callbacks = callbacks;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The scrolling child is measured again to the full exact height: an 800 pixel column with
        // a 200 pixel banner gives it 800, not 600, so after a 200 pixel scroll it fills the
        // column.
        if (scrollView != null && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            scrollView.measure(MeasureSpec.makeMeasureSpec(scrollView.getMeasuredWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (hideView == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - lastY;
            boolean up = dy < -touchSlop && getScrollY() < hideView.getHeight();
            // A pull down is taken over only once the inner view cannot scroll any further towards
            // its top.
            boolean down = dy > touchSlop && getScrollY() > 0 && !callbacks.canScrollUp();
            dragging = up || down;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && hideView != null) {
            int y = getScrollY() + (int) (lastY - event.getY());
            scrollTo(0, Math.max(0, Math.min(hideView.getHeight(), y)));
            // lastY follows every move, so the scroll tracks the finger step by step.
            lastY = event.getY();
        }
        return true;
    }
}
