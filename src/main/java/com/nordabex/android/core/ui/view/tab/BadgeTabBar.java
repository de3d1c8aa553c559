/*
 * Builds the tab bar as a horizontal row of inflated item views, one per addTab call. A tab's
 * index is its child position, which updateBadge and select both rely on, so tabs are only ever
 * appended.
 */
package com.nordabex.android.core.ui.view.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;

/**
 * The bar of the main screen's tabs: each an icon over its title, with a red dot (badge) that
 * says it has something new.
 */
public class BadgeTabBar extends LinearLayout {

    public BadgeTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void addTab(String title, Drawable icon, View.OnClickListener onClick) {
        View tab = LayoutInflater.from(getContext()).inflate(R.layout.item_tab, this, false);
        TextView text = (TextView) tab.findViewById(R.id.tab_txt);
        text.setText(title);
        text.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        tab.setOnClickListener(onClick);
        // Width 0 with weight 1 splits the bar evenly, so four tabs each get a quarter.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** Shows or hides the badge of a tab; a tab the bar has not is left alone. */
    public void updateBadge(int index, boolean show) {
        if (index >= 0 && index < getChildCount()) {
            getChildAt(index).findViewById(R.id.tab_badge).setVisibility(show ? VISIBLE : GONE);
        }
    }

    void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Marks exactly one child selected; an index outside the range leaves every tab
            // unselected.
            getChildAt(i).setSelected(i == index);
        }
    }
}
