/*
 * A ViewPager whose setBanners copies the list and builds an adapter with one image per banner. It
 * also starts a self-reposting turn every TURN ms, and that same timer is dropped on detach.
 * onMeasure can make the height follow the width by a set ratio.
 */
package com.nordabex.android.core.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordabex.android.core.ui.dialog.WebDialog;
import com.nordabex.android.studentphone.StudentApi;
import com.nordabex.android.studentphone.ui.model.api.Banner;
import com.nordabex.android.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banners that turn over by themselves every few seconds and can be swiped; a tap on one with an
 * address opens its page.
 */
public class RotationView extends ViewPager {

    /**
     * Milliseconds between turns.
     */
    private static final long TURN = 4000;

    private final List<Banner> banners = new ArrayList<Banner>();
    /**
     * Height over width; 0, the default, leaves measuring to the layout.
     */
    private float ratio;
    private ImageLoader imageLoader;

    /**
     * Reposts itself every time, even with one or no banner, so rotation resumes once more arrive;
     * only removeCallbacks stops it. With 3 banners on page 2, (2 + 1) % 3 gives page 0.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % banners.size());
            }
            postDelayed(this, TURN);
        }
    };

    public RotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The height as a share of the screen's width. */
    public void setBoundsRatio(Context context, float heightOverWidth) {
        ratio = heightOverWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            // A width of 1080 px with ratio 0.4 gives an exact height of 432 px.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    void setBanners(List<Banner> list) {
        // The items are copied into the view's own list, so later changes to the caller's list do
        // not reach the adapter.
        banners.clear();
        banners.addAll(list);
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getContext());
        }
        // A new adapter on each call makes the pager rebuild its pages from the new list.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final Banner banner = banners.get(position);
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setContentDescription(banner.getName());
                imageLoader.displayImage(banner.getPicUrl(), image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(banner.getActUrl())) {
                            // An address starting with http (https included) is used as it is; any
                            // other goes through StudentApi.buildUrl to make it full.
                            String url = banner.getActUrl().startsWith("http") ? banner.getActUrl() : StudentApi.buildUrl(banner.getActUrl());
                            new WebDialog(getContext(), url, banner.getName()).show();
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Dropping any pending turn first keeps a single timer running when banners are set again.
        removeCallbacks(turn);
        postDelayed(turn, TURN);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop, so no more turns are posted to a view that has left the window.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
