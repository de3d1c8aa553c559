/*
 * Sets up process-wide helpers in onCreate, which runs once per process before any activity is
 * created.
 */
package com.nordabex.android.studentphone;

import android.app.Application;
import android.content.Context;

import com.nordabex.android.common.util.MainThreadPoster;
import com.nordabex.android.core.AppConfig;
import com.nordabex.android.util.ImageLoader;
import com.ut.mini.core.lifecycle.ActivityLifecycleHelper;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;

/**
 * The app's process: before any screen it starts the foreground monitor, gives the image loader
 * the screen width, and starts the analytics (Countly) that EventTracker records through.
 */
public class StudentApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MainThreadPoster.setAppContext(this);
        ActivityLifecycleHelper.registerCallbacks(this);
        ImageLoader.init(this);
        startAnalytics(this);
    }

    /**
     * Countly sends its events to the app server's host.
     */
    public static void startAnalytics(Context context) {
        // Being static, this can be called with any Context, not only from onCreate; it uses the
        // same HOST that StudentApi builds addresses from.
        Countly.sharedInstance().init(new CountlyConfig(context, AppConfig.ANALYTICS_KEY, AppConfig.HOST));
    }
}
