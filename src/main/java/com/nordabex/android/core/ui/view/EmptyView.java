/*
 * Inflates a vertical icon-and-text layout into itself; each part can be hidden, and setting it
 * shows it again.
 */
package com.nordabex.android.core.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;

/**
 * What a list shows while it has nothing: an icon and a line of text.
 */
public class EmptyView extends LinearLayout {

    private final ImageView icon;
    private final TextView text;

    public EmptyView(Context context) {
        super(context);
        // With this as the root the layout's views are attached, so findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_empty, this);
        setOrientation(VERTICAL);
        icon = (ImageView) findViewById(R.id.empty_icon);
        text = (TextView) findViewById(R.id.empty_txt);
    }

    public void hideIcon() {
        icon.setVisibility(View.GONE);
    }

    public void hideText() {
        text.setVisibility(View.GONE);
    }

    public void setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
        // Makes the icon visible again after an earlier hideIcon.
        icon.setVisibility(View.VISIBLE);
    }

    public void setText(String value) {
        text.setText(value);
        // Makes the text visible again after an earlier hideText.
        text.setVisibility(View.VISIBLE);
    }
}
