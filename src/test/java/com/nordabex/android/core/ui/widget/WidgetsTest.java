/*
 * Exercises three widgets inside plain Robolectric activities: HorizontalListView with equal
 * widths, RotationView filled by BannerLoader from the server returned by StandIn.start(), and
 * PopupBase toggled at an anchor. Views are measured and laid out by hand with exact specs, so
 * child widths and positions are fixed numbers the assertions can check. Touches are built as
 * MotionEvents and passed straight to onTouchEvent rather than dispatched through the window.
 */
package com.nordabex.android.core.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.nordabex.android.common.util.DummyAdatper;
import com.nordabex.android.core.ui.view.BannerLoader;
import com.nordabex.android.core.ui.view.RotationView;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.parser.BannerListParser;
import standin.StandInServer;
import testing.StandIn;

/** The sideways list (equal widths, taps to items, a new list) and a popup shown and closed by toggle. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void sidewaysListSharesItsWidthAndGivesTappedItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalListView row = new HorizontalListView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(row, new FrameLayout.LayoutParams(300, 60));
        activity.setContentView(root);
        // With equal widths on, 300 px over three items gives each child 100 px, so the third
        // child starts at 200.
        row.setAverage(true);
        DummyAdatper adapter = new DummyAdatper(activity, Arrays.asList("数学", "英语", "语文")) {
            @Override
            public View getView(int position, Object model, View convertView, ViewGroup parent) {
                // No view ids are bound; the layout's root is cast to TextView, so that layout
                // must have a TextView as its root.
                ViewHolder holder = ViewHolder.get(mContext, R.layout.popup_grade_listview_item, convertView, new int[0], new int[0]);
                ((TextView) holder.itemView).setText((String) model);
                return holder.itemView;
            }
        };
        row.setAdapter(adapter);
        final List<Object> tapped = new ArrayList<>();
        row.setOnItemClickListener((parent, view, position, id) -> tapped.add(parent.getItemAtPosition(position)));
        // Measured and laid out with exact 300×60 specs now, so child bounds are known at once
        // rather than after a frame.
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 300, 60);
        assertEquals(3, row.getChildCount());
        assertEquals(100, row.getChildAt(1).getWidth());
        assertEquals(200, row.getChildAt(2).getLeft());

        long now = SystemClock.uptimeMillis();
        // x = 150 lies within the second child (100 to 200), so the down and up at the same point,
        // 50 ms apart, are expected to tap "英语".
        row.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 30, 0));
        row.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 150, 30, 0));
        assertEquals("[英语]", tapped.toString());

        // Resetting the adapter to one item is expected to rebuild the row at once, leaving one
        // child.
        adapter.reset(Arrays.asList("全部"));
        assertEquals(1, row.getChildCount());
    }

    @Test
    public void bannersLoadIntoTheRotationAndOpenTheirPage() throws Exception {
        StandInServer server = StandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RotationView banners = new RotationView(activity, null);
        activity.setContentView(banners);
        // The load is asynchronous; the test waits until the adapter is set, and the server's
        // answer holds two banners.
        BannerLoader.load(activity, banners, "common/get_global_banner_config", new BannerListParser());
        StandIn.waitUntil(() -> banners.getAdapter() != null);
        assertEquals(2, banners.getAdapter().getCount());
        banners.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        banners.layout(0, 0, 320, 480);
        // Clicking the first banner is expected to open a dialog whose WebView loads the server's
        // base url followed by the banner's path.
        banners.getChildAt(0).performClick();
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
        assertEquals(server.url() + "common/get_praise_howto", shadowOf(page).getLastLoadedUrl());
        server.stop();
    }

    @Test
    public void toggleShowsThenClosesAPopupBelowItsAnchor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        // Built from the progress layout with a size of 100 by 100.
        PopupBase popup = new PopupBase(activity, R.layout.popup_progress, 100, 100);
        popup.setAnchorView(anchor);
        // The first toggle shows the popup at the anchor and the second dismisses it, so toggle
        // depends on the current showing state.
        popup.toggle();
        assertTrue(popup.isShowing());
        popup.toggle();
        assertFalse(popup.isShowing());
    }
}
