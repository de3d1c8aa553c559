/*
 * Shows two recommendation grids, one of teachers and one of assistants, each loaded once from its
 * own request with pull-to-refresh disabled. Tapping an item opens that person's detail dialog.
 * The two "show all" views switch the host container to its teacher or assistant page. Both grids
 * share one ImageLoader created before their item views are built.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordabex.android.core.AppConfig;
import com.nordabex.android.core.ui.fragment.BaseInnerFragment;
import com.nordabex.android.core.ui.widget.ListCallbacks;
import com.nordabex.android.core.ui.widget.YGridView;
import com.nordabex.android.core.ui.widget.ptr.PullToRefreshBase;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.AssistantDetailDialog;
import com.nordabex.android.studentphone.ui.dialog.TeacherDetailDialog;
import com.nordabex.android.studentphone.ui.view.item.PanelItemView;
import com.nordabex.android.util.ImageLoader;

import model.Assistant;
import model.Teacher;

import provider.ModelProvider;

import api.parser.AssistantParser;
import api.parser.TeacherListParser;

import java.util.Map;

public class CourseFragment extends BaseInnerFragment {

	private ImageLoader	mImageLoader;
	private TextView	titleTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_course, null);
		titleTxt = (TextView) v.findViewById(R.id.tab_course_title_txt);
		// Outside debug builds the title is replaced with the recommendation string; in debug
		// builds the layout's own text stays.
		if (!AppConfig.DEBUG) {
			titleTxt.setText(getActivity().getString(R.string.tab_course_recommand));
		}
		titleTxt.getPaint().setFakeBoldText(true);
		// One loader serves both grids and is created before setupGridView starts any loading.
		mImageLoader = new ImageLoader(getActivity());
		setupGridView(v, R.id.teachers, teacherClickListener, new ListCallbacks.ItemCallbacks() {

			@Override
			public View getView(int position, Object item, View convertView, ViewGroup parent) {
				return createItemView(position, (Teacher) item, convertView, parent);
			}

			@Override
			public ModelProvider<Teacher> createModelProvider() {
				return new TeacherListParser();
			}

			@Override
			public String getMethod() {
				return "tea_manage/get_recommend_teachers";
			}

			// The recommendation requests send no extra parameters.
			@Override
			public void updateParams(Map params) {
			}

			public View createItemView(int position, Teacher teacher, View convertView, ViewGroup parent) {
				// A recycled view is reused as is. The item layout's root must be a PanelItemView
				// for the cast to succeed.
				PanelItemView ret = (PanelItemView) (convertView == null ? LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_item, null)
						: convertView);
				ret.bindImage(mImageLoader, teacher.getHeadUrl(), 2);
				// The subtitle is the work_years string, the year count and the year string joined
				// with no separators added.
				ret.bindText(teacher.getNick(), getActivity().getString(R.string.work_years) + teacher.getWorkYears() + getActivity().getString(R.string.year));
				return ret;
			}
		});

		setupGridView(v, R.id.assistants, assistantClickListener, new ListCallbacks.ItemCallbacks() {

			@Override
			public View getView(int position, Object item, View convertView, ViewGroup parent) {
				return createItemView(position, (Assistant) item, convertView, parent);
			}

			@Override
			public ModelProvider<Assistant> createModelProvider() {
				return new AssistantParser();
			}

			@Override
			public String getMethod() {
				return "ass_manage/get_recommend_assistants";
			}

			@Override
			public void updateParams(Map params) {
			}

			public View createItemView(int position, Assistant assistant, View convertView, ViewGroup parent) {
				PanelItemView ret = (PanelItemView) (convertView == null ? LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_item, null)
						: convertView);
				ret.bindImage(mImageLoader, assistant.getHeadUrl(), 2);
				ret.bindText(assistant.getNick(), assistant.getSubtitle());
				return ret;
			}
		});

		v.findViewById(R.id.show_all_teachers).setOnClickListener(this);
		v.findViewById(R.id.show_all_assistants).setOnClickListener(this);
		return v;
	}

	/**
	 * Wires one grid to its callbacks and click listener, turns off pull-to-refresh and starts the
	 * first load at once with load(false).
	 */
	private <T> void setupGridView(View root, int resId, AdapterView.OnItemClickListener listener, ListCallbacks.PtrCallbacks<T> callbacks) {
		YGridView recomendTeachers = (YGridView) root.findViewById(resId);
		recomendTeachers.setPtrCallbackable(callbacks);
		recomendTeachers.setMode(PullToRefreshBase.Mode.DISABLED);
		recomendTeachers.setOnItemClickListener(listener);
		recomendTeachers.load(false);
	}

	/**
	 * Field initializers run during construction, so both listeners already exist when
	 * onCreateView passes them to setupGridView.
	 */
	private AdapterView.OnItemClickListener teacherClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the grid's adapter, and its id selects the teacher shown in the
			// dialog.
			Teacher t = ((Teacher) parent.getItemAtPosition(position));
			new TeacherDetailDialog(view.getContext(), t.getId()).show();
		}
	};

	private AdapterView.OnItemClickListener assistantClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Assistant assistant = ((Assistant) parent.getItemAtPosition(position));
			AssistantDetailDialog dialog = new AssistantDetailDialog(view.getContext(), assistant.getId(), false);
			dialog.show();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_all_teachers:
			// Page indices follow the order in which CourseContainerFragment adds its pages: 1 is
			// TeacherContainerFragment and 2 is AssistantListFragment.
			switchToPage(1);
			break;
		case R.id.show_all_assistants:
			switchToPage(2);
			break;
		}
	}
}
