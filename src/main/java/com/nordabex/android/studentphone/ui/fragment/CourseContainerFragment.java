package com.nordabex.android.studentphone.ui.fragment;

import com.nordabex.android.core.ui.fragment.BasePagerContainerFragment;

import java.util.List;

/**
 * Hosts the recommendation page, the teacher pages and the page of all assistants.
 */
public class CourseContainerFragment extends BasePagerContainerFragment {

	@Override
	protected void addPages(List<PageInfo> pages) {
		pages.add(new PageInfo(CourseFragment.class));
		pages.add(new PageInfo(TeacherContainerFragment.class));
		pages.add(new PageInfo(AssistantListFragment.class));
	}
	
	@Override
	public void onSelected() {
		super.onSelected();
		// Selecting this tab always returns to the first page, CourseFragment.
		switchPage(0);
	}
}
