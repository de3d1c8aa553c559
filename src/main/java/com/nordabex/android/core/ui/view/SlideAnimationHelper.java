/*
 * Loads an entering and a leaving animation once and plays them on a single view. show makes the
 * view visible and then starts the entering animation. hide only starts the leaving one, and the
 * listener fixed in the constructor sets the view to GONE when that animation ends. The view
 * therefore stays visible while it slides out and disappears only at the end.
 */
package com.nordabex.android.core.ui.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Shows a view by sliding it in, and hides it by sliding it out.
 */
public class SlideAnimationHelper {

    private final View target;
    private final Animation in;
    private final Animation out;

    public SlideAnimationHelper(Context context, View target, int inAnimRes, int outAnimRes) {
        this.target = target;
        this.in = AnimationUtils.loadAnimation(context, inAnimRes);
        this.out = AnimationUtils.loadAnimation(context, outAnimRes);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SlideAnimationHelper.this.target.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void show() {
        // Visibility is set first, since an animation started on a GONE view is never drawn.
        target.setVisibility(View.VISIBLE);
        target.startAnimation(in);
    }

    public void hide() {
        target.startAnimation(out);
    }
}
