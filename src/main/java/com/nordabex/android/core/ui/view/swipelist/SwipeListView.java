/*
 * Tracks a single open row. onTouchEvent opens a row on a long enough leftward drag by translating
 * its front view. The item-click listener set in the constructor either closes that row or passes
 * the click on. openedFront is the only shared state, and closeOpenedItems resets it.
 */
package com.nordabex.android.core.ui.view.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nordabex.android.studentphone.R;

/**
 * A list whose rows (a front view, R.id.front, over a back with its buttons) open by a swipe to
 * the left: the front slides until only offsetLeft of it shows. A tap on a closed row's front goes
 * to the listener; on an open row it closes it.
 */
public class SwipeListView extends ListView {

    private float offsetLeft;
    private SwipeListener listener;
    private View openedFront;
    private float downX;
    private int downPosition = INVALID_POSITION;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed at construction; a later setOnItemClickListener call would replace it and lose
        // the close-on-tap check.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While a row is open, any tap only closes it, and no click is reported.
                if (openedFront != null) {
                    closeOpenedItems();
                } else if (listener != null) {
                    listener.onClickFrontView(position);
                }
            }
        });
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setSwipeListViewListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void closeOpenedItems() {
        if (openedFront != null) {
            // Moving the front back to 0 shows the row closed again.
            openedFront.setTranslationX(0);
            openedFront = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // The row under the finger when it went down is the one a swipe opens, wherever the
            // finger ends.
            downPosition = pointToPosition((int) event.getX(), (int) event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION
                && downX - event.getX() > getWidth() / 4f) {
            // A drag left by more than a quarter of the width opens the row; on a 1080 px list
            // that is over 270 px. Any open row closes first, so only one row is ever open.
            closeOpenedItems();
            // Child views exist only for visible rows, hence the offset by the first visible
            // position.
            View row = getChildAt(downPosition - getFirstVisiblePosition());
            openedFront = row.findViewById(R.id.front);
            // A 1080 px row with offsetLeft 200 moves left by 880 px, leaving 200 px of the front
            // in view.
            openedFront.setTranslationX(-(row.getWidth() - offsetLeft));
            downPosition = INVALID_POSITION;
            // Returning true consumes the up, so the swipe does not also count as a tap on the
            // row.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
