package com.nordabex.android.core;

import com.nordabex.android.studentphone.R;

/**
 * The resources that the core classes use, by the names they use.
 */
public final class CoreResources {

    public static final class id {
        public static final int video_view = R.id.video_view;
        public static final int video_container = R.id.video_container;
        public static final int txt_progress = R.id.txt_progress;
    }

    public static final class ColorIds {
        public static final int circle_special = R.color.circle_special;
        public static final int spliter = R.color.spliter;
    }
}
