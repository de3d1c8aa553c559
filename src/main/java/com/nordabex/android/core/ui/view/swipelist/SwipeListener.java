package com.nordabex.android.core.ui.view.swipelist;

/**
 * What a swipe list tells of its rows.
 */
public abstract class SwipeListener {

    /** A tap on the front of a row that is not swiped open. */
    public void onClickFrontView(int position) {
    }
}
