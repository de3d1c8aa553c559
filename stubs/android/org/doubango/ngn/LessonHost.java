package org.doubango.ngn;

import android.content.Context;
import android.os.Binder;

import com.nordabex.android.util.LogUtil;

/**
 * Stand-in for the lesson engine (VoIP), which cannot be had: the binder a lesson screen gets from
 * the lesson service; it only logs its release.
 */
public class LessonHost extends Binder {

    /**
     * context is ignored; no engine is started.
     */
    public LessonHost(Context context) {
    }

    public void release() {
        LogUtil.debug("lesson engine stand-in: released");
    }
}
