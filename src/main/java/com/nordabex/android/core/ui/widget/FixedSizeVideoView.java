/*
 * Sets the surface buffer of the VideoView to a given width and height through its SurfaceHolder,
 * so the picture is drawn at that size rather than at the video's own.
 */
package com.nordabex.android.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A video view whose picture keeps a size given from outside (the box of the lesson's video)
 * instead of the video's own.
 */
public class FixedSizeVideoView extends VideoView {

    public FixedSizeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixedSize(int width, int height) {
        getHolder().setFixedSize(width, height);
    }
}
