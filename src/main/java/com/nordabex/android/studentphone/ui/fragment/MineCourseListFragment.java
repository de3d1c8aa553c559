package com.nordabex.android.studentphone.ui.fragment;

/**
 * My courses (page 1 of the mine tab): the course list under the name the tab uses.
 */
@SuppressWarnings("deprecation")
public class MineCourseListFragment extends MineCourseFragment {
}
