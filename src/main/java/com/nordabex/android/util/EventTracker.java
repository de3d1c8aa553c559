/*
 * Turns app events into Countly events, each recorded with a count of 1 and a map of string
 * segments built from parallel key and value arrays. One shared instance from getInstance holds
 * eventType, which the whiteboard and network helpers attach as the type segment; until
 * setEventType gives it a non-empty value, those two helpers record nothing. The network helper
 * also remembers the last rxQuality it sent and skips repeats of it.
 */
package com.nordabex.android.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    /**
     * volatile, so a thread that sees a non-null instance through the unlocked first check also
     * sees a fully constructed object.
     */
    private volatile static EventTracker instance;

    //使用ly.count.android的库作为记录工具。
    private String eventType = "";

    /**
     * Starts at QUALITY_UNKNOWN (-1), so the first network report is recorded unless its rxQuality
     * is itself -1.
     */
    public int lastRxQuality = EventTracker.QUALITY_UNKNOWN; // 用来判断连续上报质量相同的状态

    public static final int QUALITY_UNKNOWN = -1;
    public static final String EVENT_WHITEBOARD_TOOL = "whiteboard_tool";
    public static final String KEY_BUTTON = "button";
    public static final String EVENT_AGORA_NETWORK = "agora_network";
    public static final String KEY_LESSON_ID = "lessonid";
    public static final String KEY_TYPE = "type";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_TX_QUALITY = "txQuality";
    public static final String KEY_RX_QUALITY = "rxQuality";
    public static final String EVENT_XMPP_ERROR = "xmpp_error";
    public static final String KEY_ERROR = "error";
    public static final String EVENT_AGORA_ERROR = "agora_error";
    public static final String EVENT_LOGIN_ERROR = "login_error";

    protected EventTracker(){}

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * @param key 事件名
     * @param segments 分段的key
     * @param counts 与segments一一对应的value，两者长度不同时不记录分段
     */
    public void trackEvent(String key, String[] segments, String[] counts) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Map<String, String> segmentMap = new HashMap<>();
        if (segments != null && counts != null) {
            // Arrays of different lengths are not an error: the event is still recorded, only with
            // an empty segment map. A pair whose key or value is null or empty is dropped, and a
            // repeated key keeps its last value.
            if (segments.length == counts.length) {
                for (int i = 0; i < segments.length; i++) {
                    if (TextUtils.isEmpty(segments[i]) || TextUtils.isEmpty(counts[i])) {
                        continue;
                    }
                    segmentMap.put(segments[i], counts[i]);
                }
            }
        }
        ly.count.android.sdk.Countly.sharedInstance().recordEvent(key, segmentMap, 1);
    }

    public void trackUserError(String key, String userId, String error) {
        trackEvent(key, new String[] {KEY_USER_ID, KEY_ERROR}, new String[] {userId, error});
    }

    public void trackLessonError(String key, int lessonId, String userId, String error) {
        trackEvent(key, new String[] {KEY_LESSON_ID, KEY_USER_ID, KEY_ERROR}, new String[] {lessonId + "", userId, error});
    }

    public void trackWhiteboardButton(String button) {
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        trackEvent(EVENT_WHITEBOARD_TOOL, new String[] {KEY_TYPE,KEY_BUTTON}, new String[] {eventType, button});
    }

    public void trackNetworkQuality(int lessonId, int userId, int txQuality, int rxQuality) {
        // Only rxQuality is compared, so a report that differs only in txQuality, lesson or user
        // is dropped too; for example, rx values 2, 2, 3 record the first and third reports.
        if (TextUtils.isEmpty(eventType) || rxQuality == lastRxQuality) {
            return;
        }
        lastRxQuality = rxQuality;
        trackEvent(EVENT_AGORA_NETWORK, new String[] {KEY_LESSON_ID, KEY_TYPE, KEY_USER_ID, KEY_TX_QUALITY, KEY_RX_QUALITY}, new String[] {lessonId + "", eventType, userId + "", txQuality + "", rxQuality + ""});
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getLastRxQuality() {
        return lastRxQuality;
    }

    public void setLastRxQuality(int lastRxQuality) {
        this.lastRxQuality = lastRxQuality;
    }
}
