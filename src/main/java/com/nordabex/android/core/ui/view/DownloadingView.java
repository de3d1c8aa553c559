/*
 * Inflates its own layout and offers two setters: a title, and a percent that sets both the bar
 * and its label.
 */
package com.nordabex.android.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;

/**
 * What is being downloaded and how far it is, in percent.
 */
public class DownloadingView extends LinearLayout {

    private final TextView titleView;
    private final ProgressBar progressBar;
    private final TextView percentView;

    public DownloadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attached to this layout, so the lookups below find the children in it.
        LayoutInflater.from(context).inflate(R.layout.view_downloading, this, true);
        titleView = (TextView) findViewById(R.id.downloading_title);
        progressBar = (ProgressBar) findViewById(R.id.downloading_progress);
        percentView = (TextView) findViewById(R.id.downloading_percent);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setProgress(int percent) {
        progressBar.setProgress(percent);
        // The label is not limited: 45 shows "45%", and 130 would show "130%".
        percentView.setText(percent + "%");
    }
}
