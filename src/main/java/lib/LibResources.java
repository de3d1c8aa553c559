/*
 * Maps the lesson library's resource names onto this app's R, so library code finds
 * popup_tip_lesson_small here.
 */
package lib;

import com.nordabex.android.studentphone.R;

/**
 * The resources that the lesson library's classes use, by the names they use.
 */
public final class LibResources {

    public static final class layout {
        public static final int popup_tip_lesson_small = R.layout.popup_tip_lesson_small;
    }
}
