/*
 * Lists lesson progress per subject from "stu_lesson/get_subject_progress". SubjectProgressParser
 * builds the SubjectProgress items, and getView fills one item_progress row for each. A row holds
 * the subject with its lesson type, the lessons had out of all, and one line per lesson. The view
 * comes from initView, with R.id.list as the pull-to-refresh view, and each selection of the page
 * reloads it.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordabex.android.core.ui.fragment.BasePtrFragment;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.model.api.SubjectLessonItem;
import com.nordabex.android.studentphone.ui.model.api.SubjectProgress;

import java.util.Map;

import api.parser.SubjectProgressParser;
import provider.ModelProvider;

/**
 * Course progress (page 2 of the mine tab): each course's lessons had of all, and the lessons had.
 */
public class MineCourseProgressFragment extends BasePtrFragment<SubjectProgress> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_list;
    }

    @Override
    protected int getPtrViewId() {
        return R.id.list;
    }

    @Override
    public String getMethod() {
        return "stu_lesson/get_subject_progress";
    }

    @Override
    public void updateParams(Map<String, String> params) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public ModelProvider<SubjectProgress> createModelProvider() {
        return new SubjectProgressParser();
    }

    @Override
    public View getView(int position, SubjectProgress progress, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated against the parent without being
        // attached. The name reads subject then type in full-width brackets. Lessons had is total
        // minus left: 10 lessons with 4 left pass 6 and 10 to R.string.progress_lessons.
        View row = convertView != null ? convertView : LayoutInflater.from(getActivity()).inflate(R.layout.item_progress, parent, false);
        ((TextView) row.findViewById(R.id.name_txt)).setText(progress.getSubject() + "（" + progress.getLessonTypeStr() + "）");
        ((TextView) row.findViewById(R.id.progress_txt)).setText(getString(R.string.progress_lessons,
                progress.getLessonTotal() - progress.getLeftLessonTotal(), progress.getLessonTotal()));
        // Adds a "date  title" line for each lesson, and trim then drops the newline after the
        // last one. The list must not be null because it is iterated directly; an empty list
        // leaves the content blank.
        StringBuilder lessons = new StringBuilder();
        for (SubjectLessonItem lesson : progress.getLessonInfo()) {
            lessons.append(lesson.getDate()).append("  ").append(lesson.getTitle()).append('\n');
        }
        ((TextView) row.findViewById(R.id.content_txt)).setText(lessons.toString().trim());
        return row;
    }

    @Override
    public void onSelected() {
        load(true);
    }
}
