/*
 * Single-week layout that loads only the current week's schedule instead of whole months, relying
 * on the base class to skip duplicate lessons.
 */
package com.nordabex.android.studentphone.ui.fragment;

import com.nordabex.android.studentphone.R;

public class ScheduleCalendarWeekSingleFragment extends ScheduleCalendarBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_week_single;
    }

    @Override
    protected boolean isSingleWeek() {
        return true;
    }
}
