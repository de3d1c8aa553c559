/*
 * Deprecated pull-to-refresh list of the student's courses, driven by BasePtrFragment. The base
 * class requests the endpoint from getMethod with parameters from updateParams and parses the
 * reply into SubjectUtil items through the provider from createModelProvider. It then builds each
 * row through getView, which calls bindCourseItem. Selecting the fragment forces a reload, and
 * tapping a row opens LessonListActivity for that course.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordabex.android.core.ui.fragment.BasePtrFragment;
import com.nordabex.android.core.ui.view.EmptyView;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.LessonListActivity;
import com.nordabex.android.util.LogUtil;

import model.SubjectUtil;

import parser.CourseListParser;

import provider.ModelProvider;

import java.util.Map;

@Deprecated
public class MineCourseFragment extends BasePtrFragment {
    private int courseType;

    @Override
    public View getView(int position, Object item, View convertView,
            ViewGroup parent) {
        return bindCourseItem(position, (SubjectUtil) item, convertView, parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public ModelProvider<SubjectUtil> createModelProvider() {
        return new CourseListParser();
    }

    @Override
    public String getMethod() {
        return "stu_lesson/stu_get_course_list";
    }

    @Override
    public void updateParams(Map map) {
        // The parent fragment must be a MineContainerFragment or this cast throws. The value is
        // kept in courseType for the row click intents as well as sent, e.g. 0 becomes "0".
        courseType = ((MineContainerFragment) getParentFragment())
                .getCourseType();
        map.put("course_type_ex", "" + courseType);
    }

    /**
     * Inflates a row and its CourseViewHolder only when convertView is null; recycled rows reuse
     * the holder stored in the view tag.
     */
    public View bindCourseItem(int position, final SubjectUtil course,
            View view, ViewGroup group) {
        final CourseViewHolder holder;
        if (view == null) {
            holder = new CourseViewHolder();
            view = getActivity().getLayoutInflater().inflate(
                    R.layout.item_course, null);
            holder.courseIcon = (ImageView) view.findViewById(R.id.course_icon);
            holder.name_txt = (TextView) view.findViewById(R.id.name_txt);
            holder.teacherTxt = (TextView) view.findViewById(R.id.teacher_txt);
            holder.type_txt = (TextView) view.findViewById(R.id.type_txt);
            holder.subjectTxt = (TextView) view.findViewById(R.id.subject_txt);
            holder.timeTxt = (TextView) view.findViewById(R.id.time_txt);
            holder.lesson_num_txt = (TextView) view
                    .findViewById(R.id.lesson_num_txt);
            holder.statusTxt = (TextView) view.findViewById(R.id.status_txt);
            holder.progressTxt = (TextView) view
                    .findViewById(R.id.progress_txt);
            holder.progressBar = (ProgressBar) view
                    .findViewById(R.id.progress_bar);
            view.setTag(holder);
        } else {
            holder = (CourseViewHolder) view.getTag();
        }
        // Reset to the default picture before loading, so a recycled row does not show the
        // previous course's icon while the new one loads.
        holder.courseIcon.setImageResource(R.drawable.course_pic_default);
        mImageLoader.displayImage(course.getIconUrl(), holder.courseIcon);
        holder.name_txt.setText(course.getName());
        holder.teacherTxt.setText(course.getTeacherName());
        holder.type_txt.setText(course.getTypeName());
        // Shows lessons attended as total minus remaining: 10 lessons with 3 remaining gives "7 /
        // 10次课".
        holder.progressTxt.setText(course.getLessonCount() - course.getRemainingCount() + " / "
                + course.getLessonCount() + "次课");
        // A resource id of -1 means the subject has no name string, so the text is left empty.
        holder.subjectTxt
                .setText(SubjectUtil.getSubjectNameRes(course.getSubject()) == -1 ? ""
                        : getString(SubjectUtil
                                .getSubjectNameRes(course.getSubject())));
        // A start time of 0 means no lesson is scheduled, so a tip replaces the time range.
        if (course.getStartTime() == 0) {
            holder.timeTxt.setText(R.string.course_item_no_lesson_tip);
        } else {
            holder.timeTxt
                    .setText(LogUtil.formatTimeRange(course.getStartTime(), course.getEndTime()));
        }
        holder.lesson_num_txt.setText("(" + course.getLessonCount() + "次课)");
        // No remaining lessons marks the course finished: gray text and arrow, and a full bar.
        if (course.getRemainingCount() == 0) {
            holder.statusTxt.setText(getString(R.string.space_one)
                    + getString(R.string.course_status_finish));
            holder.statusTxt.setTextColor(getResources().getColor(
                    R.color.text_color_gray));
            holder.statusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_forward_gray, 0);
            holder.progressBar.setProgress(100);
        } else {
            holder.statusTxt.setText(getString(R.string.space_one)
                    + getString(R.string.course_status_going));
            holder.statusTxt.setTextColor(getResources().getColor(
                    R.color.text_color_blue));
            holder.statusTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.arrow_forward_blue, 0);
            float progress;
            // Progress is the share of lessons done: 10 lessons with 3 remaining gives 1 - 0.3 =
            // 0.7, so the bar shows 70. A lesson count of 0 skips the division and leaves the bar
            // at 0.
            if (course.getLessonCount() != 0) {
                progress = 1.0f - course.getRemainingCount() * 1.0f
                        / course.getLessonCount();
            } else {
                progress = 0.0f;
            }
            holder.progressBar.setProgress((int) (progress * 100));
        }

        // A new listener is set on each bind, so a recycled row opens the course it currently
        // shows.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        LessonListActivity.class);
                // Sends the course type from the latest updateParams call.
                intent.putExtra("courseTypeEx", courseType);
                intent.putExtra("courseId", course.getCourseId());
                intent.putExtra("courseName", course.getName());
                intent.putExtra("teacherId", course.getTeacherId());
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views so rebinding a recycled row skips the findViewById lookups.
     */
    class CourseViewHolder {
        ImageView courseIcon;
        TextView name_txt;
        TextView teacherTxt;
        TextView type_txt;
        TextView subjectTxt;
        TextView timeTxt;
        TextView lesson_num_txt;
        TextView statusTxt;
        TextView progressTxt;
        ProgressBar progressBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_list;
    }

    @Override
    protected void onInitEmptyView(EmptyView emptyView) {
        super.onInitEmptyView(emptyView);
        emptyView.hideIcon();
        emptyView.setBackgroundColor(getResources().getColor(
                R.color.bg_gray_f5));
        emptyView.setText(getString(R.string.no_data_prefix)
                + getString(R.string.mine_lesson_record));
    }

    @Override
    protected int getPtrViewId() {
        return R.id.list;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        // Returns no item listener, because each row sets its own click listener in
        // bindCourseItem.
        return null;
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Asks the list helper to load data again on every selection.
        mPtrHelper.load(true);
    }
}
