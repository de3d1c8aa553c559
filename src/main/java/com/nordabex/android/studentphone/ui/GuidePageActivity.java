/*
 * Shows a swipeable pager of guide pages, one plain TextView for each string of the guide_pages
 * array, under a start button that opens MainActivity.
 */
package com.nordabex.android.studentphone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordabex.android.core.ui.BaseActivity;
import com.nordabex.android.studentphone.R;

/**
 * The guide of the first start: a few pages that tell what the app offers, and a button that
 * starts it.
 */
public class GuidePageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_guide);
        final String[] pages = getResources().getStringArray(R.array.guide_pages);
        // Backgrounds cycle through these three colours by page index: with five pages, pages 0
        // and 3 are blue, 1 and 4 orange, and 2 grey.
        final int[] colors = {R.color.blue, R.color.text_color_orange, R.color.event_color_gray};
        ((ViewPager) findViewById(R.id.guide_pager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough to match them.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuidePageActivity.this);
                page.setText(pages[position]);
                page.setTextSize(22);
                page.setGravity(Gravity.CENTER);
                page.setTextColor(getResources().getColor(R.color.white));
                page.setBackgroundColor(getResources().getColor(colors[position % colors.length]));
                // The pager does not add the view by itself; the adapter must add it here and
                // remove it in destroyItem.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuidePageActivity.this, MainActivity.class));
                // Finishing takes the guide off the back stack, so Back from MainActivity does not
                // come back here.
                finish();
            }
        });
    }
}
