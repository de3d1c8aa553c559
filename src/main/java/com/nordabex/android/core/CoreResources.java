/*
 * Mirrors resource ids of the app's R class under nested groups, so core code refers to
 * CoreResources.layout.answer_sheet and the like instead of R directly.
 */
package com.nordabex.android.core;

import com.nordabex.android.studentphone.R;

/**
 * The resources that the core classes use, by the names they use.
 */
public final class CoreResources {

    /**
     * Each group matches an R group. A new resource that the core code needs gets a field here
     * pointing at its R counterpart, and renaming a resource breaks compilation here.
     */
    public static final class layout {
        public static final int answer_sheet = R.layout.answer_sheet;
        public static final int item_answer_sheet = R.layout.item_answer_sheet;
    }

    public static final class anim {
        public static final int slide_in_from_bottom = R.anim.slide_in_from_bottom;
        public static final int slide_out_to_bottom = R.anim.slide_out_to_bottom;
    }

    public static final class color {
        public static final int text_color_hint = R.color.text_color_hint;
        public static final int text_color_orange = R.color.text_color_orange;
        public static final int text_color_white = R.color.text_color_white;
    }

    public static final class drawable {
        public static final int shape_oval_solid_red = R.drawable.shape_oval_solid_red;
        public static final int shape_oval_solid_green = R.drawable.shape_oval_solid_green;
    }

    /**
     * The view ids that the core code looks up in its layouts.
     */
    public static final class id {
        public static final int video_view = R.id.video_view;
        public static final int video_container = R.id.video_container;
        public static final int txt_progress = R.id.txt_progress;
        public static final int tb_show = R.id.tb_show;
        public static final int tb_hide = R.id.tb_hide;
        public static final int external_container = R.id.external_container;
        public static final int answer_list = R.id.answer_list;
        public static final int index_txt = R.id.index_txt;
    }

    /**
     * Holds more color ids, like the color group but under another group name; both point into
     * R.color.
     */
    public static final class ColorIds {
        public static final int circle_special = R.color.circle_special;
        public static final int spliter = R.color.spliter;
    }
}
