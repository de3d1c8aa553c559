/*
 * Fills a tab head's left icon and title from resource ids and hands out the left icon view. Both
 * views are looked up among this view's own children on each call.
 */
package com.nordabex.android.studentphone.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;

/**
 * The head of a tab: a left button (left_img) and the title (title_txt).
 */
public class TabHeadView extends RelativeLayout {

    public TabHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(View root, int leftIconRes, int titleRes) {
        ((ImageView) findViewById(R.id.left_img)).setImageResource(leftIconRes);
        ((TextView) findViewById(R.id.title_txt)).setText(titleRes);
    }

    /**
     * Returns the same view that initView puts the icon on, so a caller can attach a click
     * listener to it.
     */
    public View getLeftImg() {
        return findViewById(R.id.left_img);
    }
}
