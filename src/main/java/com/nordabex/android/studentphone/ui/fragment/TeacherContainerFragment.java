/*
 * Hosts a one-tab pager. Its loop runs only for i = 0, so it adds a single TeacherFragment page
 * with the "order" argument "0", under the teacher-ranking title.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.os.Bundle;

import com.nordabex.android.core.ui.fragment.BasePagerContainerFragment;
import com.nordabex.android.core.ui.fragment.BaseTabPagerContainerFragment;
import com.nordabex.android.studentphone.R;

import java.util.List;

public class TeacherContainerFragment extends BaseTabPagerContainerFragment {

    @Override
    protected void addPagerFragments(List<BasePagerContainerFragment.PageInfo> fragments) {
        int i = 0;
        for (; i < 1; i++) {
            Bundle args = new Bundle();
            // TeacherFragment.updateParams sends this string back as the "order" request
            // parameter.
            args.putString("order", "" + i);
            fragments.add(new BasePagerContainerFragment.PageInfo(TeacherFragment.class, args));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_container;
    }

    @Override
    protected void addTabTitles(List<String> titles) {
        titles.add(getString(R.string.teacher_rank));
    }
}
