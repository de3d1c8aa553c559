/*
 * Week layout for the base schedule calendar; every loading and colouring rule comes unchanged
 * from the base class.
 */
package com.nordabex.android.studentphone.ui.fragment;

import com.nordabex.android.studentphone.R;

public class ScheduleCalendarWeekFragment extends ScheduleCalendarBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_week;
    }
}
