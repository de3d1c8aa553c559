/*
 * Drives the EventTracker singleton through a real Countly instance that is restarted before each
 * test. Events are read back from the SharedPreferences store where Countly queues them, with no
 * network involved. Because the tracker is shared, the setup resets its event type and last rx
 * quality, so that no test sees state left by an earlier one.
 */
package com.nordabex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.nordabex.android.studentphone.StudentApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ly.count.android.sdk.Countly;

/** Events reach Countly's event queue (kept in its store until they are sent). */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    /**
     * The singleton outlives each test, so startCountly must reset every field a test changes.
     */
    private final EventTracker tracker = EventTracker.getInstance();
    private Application app;

    @Before
    public void startCountly() {
        app = RuntimeEnvironment.getApplication();
        Countly.sharedInstance().halt();
        StudentApplication.startAnalytics(app);
        tracker.setEventType("");
        tracker.setLastRxQuality(EventTracker.QUALITY_UNKNOWN);
    }

    private List<JSONObject> events() throws JSONException {
        List<JSONObject> events = new ArrayList<>();
        // Queued events are JSON objects joined by ":::"; an empty store splits into one empty
        // string, which is skipped, so the list comes back empty.
        String stored = app.getSharedPreferences("COUNTLY_STORE", Context.MODE_PRIVATE).getString("EVENTS", "");
        for (String event : stored.split(":::")) {
            if (!event.isEmpty()) {
                events.add(new JSONObject(event));
            }
        }
        return events;
    }

    @Test
    public void errorEventReachesCountlyWithItsSegments() throws JSONException {
        tracker.trackLessonError(EventTracker.EVENT_AGORA_ERROR, 12, "42", "timeout");
        JSONObject event = events().get(0);
        assertEquals("agora_error", event.getString("key"));
        assertEquals(1, event.getInt("count"));
        JSONObject segments = event.getJSONObject("segmentation");
        assertEquals("12", segments.getString("lessonid"));
        assertEquals("42", segments.getString("userid"));
        assertEquals("timeout", segments.getString("error"));
    }

    @Test
    public void segmentRules() throws JSONException {
        // An empty event key records nothing.
        tracker.trackEvent("", new String[] {"a"}, new String[] {"1"});
        assertEquals(0, events().size());
        // unequal arrays: the event without segments
        tracker.trackEvent("k1", new String[] {"a", "b"}, new String[] {"1"});
        JSONObject none = events().get(0).optJSONObject("segmentation");
        assertTrue(none == null || none.length() == 0);
        // a pair with an empty key or value is left out
        tracker.trackUserError("k2", "", "bad");
        JSONObject segments = events().get(1).getJSONObject("segmentation");
        assertEquals(1, segments.length());
        assertEquals("bad", segments.getString("error"));
    }

    @Test
    public void toolAndQualityEventsNeedAnEventType() throws JSONException {
        tracker.trackWhiteboardButton("pen");
        // Without an event type, neither the whiteboard nor the network event is recorded.
        tracker.trackNetworkQuality(1, 2, 3, 4);
        assertEquals(0, events().size());

        tracker.setEventType("lesson");
        tracker.trackWhiteboardButton("pen");
        assertEquals("lesson", events().get(0).getJSONObject("segmentation").getString("type"));
        assertEquals("pen", events().get(0).getJSONObject("segmentation").getString("button"));

        // only a change of the rx quality is reported
        tracker.trackNetworkQuality(1, 2, 3, 4);
        tracker.trackNetworkQuality(1, 2, 5, 4);
        tracker.trackNetworkQuality(1, 2, 5, 1);
        List<JSONObject> events = events();
        assertEquals(3, events.size());
        assertEquals("agora_network", events.get(1).getString("key"));
        assertEquals("4", events.get(1).getJSONObject("segmentation").getString("rxQuality"));
        assertEquals("1", events.get(2).getJSONObject("segmentation").getString("rxQuality"));
    }
}
