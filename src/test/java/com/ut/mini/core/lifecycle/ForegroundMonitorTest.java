/*
 * Checks the events that ActivityLifecycleHelper sends to a registered ActivityLifecycleListener
 * while Robolectric drives two activities. The listener records each event in a list and opens a
 * latch on background, so the test can wait in real time for the delayed background report. The
 * listener is removed in finally, so a failed assertion does not leave it registered.
 */
package com.ut.mini.core.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app registers the monitor; it reports foreground on the first start and background a second after the last stop. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundMonitorTest {

    @Test
    public void foregroundOnFirstStartBackgroundAfterLastStop() throws InterruptedException {
        final List<String> calls = new CopyOnWriteArrayList<>();
        final CountDownLatch background = new CountDownLatch(1);
        ActivityLifecycleListener listener = new ActivityLifecycleListener() {
            public void onBackground() { calls.add("background"); background.countDown(); }
            public void onCreated(Activity activity, Bundle bundle) { calls.add("created"); }
            public void onDestroyed(Activity activity) { calls.add("destroyed"); }
            public void onForeground() { calls.add("foreground"); }
            public void onPaused(Activity activity) { calls.add("paused"); }
            public void onResumed(Activity activity) { calls.add("resumed"); }
            public void onSaveInstanceState(Activity activity, Bundle bundle) { }
        };
        ActivityLifecycleHelper.addListener(listener);
        try {
            // setup runs create, start and resume, which is why each activity adds created and
            // then resumed to the list.
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            // a second screen on top: no second foreground, and no background while one is started
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
            first.pause().stop();
            assertEquals("[created, foreground, resumed, created, resumed, paused]", calls.toString());
            // The first activity has stopped but the second is still started, so no background
            // event may arrive within 1.5 s.
            assertTrue(!background.await(1500, TimeUnit.MILLISECONDS));
            second.pause().stop();
            // Once the last started activity stops, background must arrive within five seconds.
            // The test only waits on the latch here and does not run the looper.
            assertTrue(background.await(5, TimeUnit.SECONDS));
            second.destroy();
            assertEquals("destroyed", calls.get(calls.size() - 1));
        } finally {
            ActivityLifecycleHelper.removeListener(listener);
        }
    }
}
