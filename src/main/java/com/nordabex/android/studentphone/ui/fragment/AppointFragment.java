/*
 * Shows a grid of course packages filtered by package type, grade and subject, with tabs and a
 * subject popup above the grid for choosing them. Each time the fragment is selected it fetches a
 * configuration map from package type to grade to subject ids. updateGradeSelection reads that map
 * to show or hide grade tabs, pick a grade and rebuild the subject list. Every selection change
 * writes mPackageType, mGrade or mSubject and reloads the list, and updateParams sends those three
 * values with the list request. Tapping a package opens its info dialog.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordabex.android.core.ui.fragment.BasePtrFragment;
import com.nordabex.android.core.ui.view.EmptyView;
import com.nordabex.android.core.ui.view.RotationView;
import com.nordabex.android.core.ui.widget.PopupBase;
import com.nordabex.android.core.ui.widget.ScrollHideLayout;
import com.nordabex.android.plugin.OpenIMTrackInvoker;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.appoint.PackageInfoDialog;
import com.nordabex.android.studentphone.ui.dialog.appoint.ServiceQaDialog;
import com.nordabex.android.studentphone.ui.model.api.PackageItem;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import http.HttpTask;

import provider.ModelProvider;

import api.parser.PackageConfigParser;
import api.parser.PackageListModelProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppointFragment extends BasePtrFragment {

	/**
	 * createPackageView stores this holder as the row's tag so that recycled rows skip the
	 * findViewById lookups.
	 */
	class PackageViewHolder {
		ImageView		package_img;
		TextView		packageNameTxt;
	}

	private BaseAdapter				subjectAdapter;
	/**
	 * Pixel size of each package image. Both values are set in onCreateView before any row is
	 * built, because createPackageView applies them to new rows.
	 */
	int								itemWidth;
	int								itemHeight;

	/**
	 * Set to 100, 200 or 300 by the primary, middle and high grade tabs, or by
	 * updateGradeSelection when it picks the first grade that has subjects.
	 */
	private int						mGrade			= 100;
	/**
	 * Subject id sent with the list request. updateGradeSelection resets it to 0 whenever the
	 * grade or package type changes.
	 */
	private int						mSubject		= 0;
	// 课程包类型
	private int						mPackageType	= 0;

	private RotationView			rotation_view;
	private ImageView				privateImg;
	private ImageView				smallClassImg;
	private ImageView				openImg;
	private LinearLayout			primaryLayout;
	private LinearLayout			middleLayout;
	private LinearLayout			highLayout;
	private LinearLayout			gradeSubjectLayout;
	private TextView				primaryTxt;
	private TextView				middleTxt;
	private TextView				highTxt;
	private View					primaryCursor;
	private View					middleCursor;
	private View					highCursor;
	private PopupBase				subjectPopup;
	private TextView				grade_txt;
	/**
	 * Subject ids of the current grade. This is the list held inside packageConf, so it is read
	 * here but never modified.
	 */
	private List<Integer>			gradeIds		= new ArrayList<Integer>();
	/**
	 * Backs the subject popup. It is a copy of gradeIds with allGradeCode appended, so the popup's
	 * last entry is the "all" item.
	 */
	private List<Integer>			subjectIds		= new ArrayList<Integer>();
	private final int				allGradeCode	= 100;
	/**
	 * Keyed first by package type as a string, then by grade as a string ("100", "200", "300"). It
	 * stays null until the configuration task delivers a result.
	 */
	private Map<String, Map<String, List<Integer>>>	packageConf;

	private TaskRunner.ConfTask		packageConfTask;
	private OpenIMTrackInvoker mOpenIMTrackInvoker;

	public AppointFragment() {
		// The task is created once and run again on every onSelected call, and each result
		// replaces packageConf.
		packageConfTask = new HttpTask(new PackageConfigParser()) {

			@SuppressWarnings("unchecked")
			@Override
			protected void onResult(Object result) {
				applyPackageConf((Map<String, Map<String, List<Integer>>>) result);
			}

			protected void applyPackageConf(Map<String, Map<String, List<Integer>>> result) {
				// The map is stored before the update because updateGradeSelection reads it from
				// this field.
				packageConf = result;
				// An IllegalStateException from the update is logged and dropped rather than
				// propagated out of the task's result callback.
				try {
					updateGradeSelection(true);
				} catch (IllegalStateException e) {
					LogUtil.e("appoint mPackageConfTask", e);
				}
			}

			@Override
			protected String doHttpWork() {
				return httpGet("appoint/get_package_conf");
			}
		};
	}

	@Override
	public View getView(int position, Object item, View convertView, ViewGroup parent) {
		// The list's items are PackageItem objects supplied by PackageListModelProvider.
		return createPackageView(position, (PackageItem) item, convertView, parent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tracker is keyed by the course tab title and receives the fragment's resume and
		// pause calls.
		mOpenIMTrackInvoker =  new OpenIMTrackInvoker(getString(R.string.tab_course_main), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initView(inflater, container, savedInstanceState);
		// Item sizes are computed before any grid row exists, since createPackageView reads them
		// when inflating rows.
		itemWidth = computeItemWidth();
		itemHeight = computeItemHeight(itemWidth);
		rotation_view = (RotationView) view.findViewById(R.id.rotation_view);
		privateImg = (ImageView) view.findViewById(R.id.private_img);
		smallClassImg = (ImageView) view.findViewById(R.id.small_class_img);
		openImg = (ImageView) view.findViewById(R.id.open_img);
		primaryLayout = (LinearLayout) view.findViewById(R.id.primary_ll);
		middleLayout = (LinearLayout) view.findViewById(R.id.middle_ll);
		highLayout = (LinearLayout) view.findViewById(R.id.high_ll);
		gradeSubjectLayout = (LinearLayout) view.findViewById(R.id.grade_subject_ll);
		primaryTxt = (TextView) view.findViewById(R.id.primary_txt);
		middleTxt = (TextView) view.findViewById(R.id.middle_txt);
		highTxt = (TextView) view.findViewById(R.id.high_txt);
		grade_txt = (TextView) view.findViewById(R.id.grade_txt);
		primaryCursor = view.findViewById(R.id.primary_cursor);
		middleCursor = view.findViewById(R.id.middle_cursor);
		highCursor = view.findViewById(R.id.high_cursor);

		view.findViewById(R.id.right_txt).setOnClickListener(this);
		privateImg.setOnClickListener(this);
		smallClassImg.setOnClickListener(this);
		openImg.setOnClickListener(this);
		primaryLayout.setOnClickListener(this);
		middleLayout.setOnClickListener(this);
		highLayout.setOnClickListener(this);

		// The popup content is inflated without a parent. Its list shows subjectIds through
		// subjectAdapter.
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_list_view, null);
		ListView listView = (ListView) popupView.findViewById(R.id.list_view);
		subjectAdapter = new SubjectAdapter();
		listView.setAdapter(subjectAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the Integer set in SubjectAdapter.getView. The "all" entry is tagged
				// 0, so choosing it sends subject 0. The popup is dismissed before the list
				// reloads with the new subject.
				mSubject = (Integer) view.getTag();
				subjectPopup.dismiss();
				mPtrHelper.load(true);
			}
		});
		grade_txt.setOnClickListener(this);
		subjectPopup = new PopupBase(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		subjectPopup.setAnchorView(view.findViewById(R.id.grade_txt));
		ScrollHideLayout scrollLayout = (ScrollHideLayout) view.findViewById(R.id.scroll_layout);
		// The layout asks these callbacks whether the grid can still scroll; -1 checks upward and
		// 1 checks downward, as defined by View.canScrollVertically.
		scrollLayout.init(R.id.rotation_view, R.id.grid, new ScrollHideLayout.ScrollCallbacks() {

			@Override
			public boolean canScrollUp() {
				return mAdapterViewBase.getRefreshableView().canScrollVertically(-1);
			}

			@Override
			public boolean canScrollDown() {
				return mAdapterViewBase.getRefreshableView().canScrollVertically(1);
			}
		});
		return view;
	}

	@Override
	public ModelProvider<PackageItem> createModelProvider() {
		return new PackageListModelProvider();
	}

	@Override
	public String getMethod() {
		return "appoint/get_package_list";
	}

	@Override
	public void updateParams(Map params) {
		// Values are sent as strings, for example grade "200", subject "3", package_type "3000".
		params.put("grade", mGrade + "");
		params.put("subject", mSubject + "");
		params.put("package_type", mPackageType + "");
	}

	private class SubjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// getCount reports 0 when subjectIds is null.
			return subjectIds == null ? 0 : subjectIds.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed; the popup's click handler reads the subject id from the
			// row's tag instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_text_view, null);
			}
			TextView textView = (TextView) convertView;
			switch (subjectIds.get(position)) {
			case 0:
				textView.setText(R.string.subject_other);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_subject_other, 0, 0, 0);
				textView.setTag(0);
				break;
			case 1:
				textView.setText(R.string.subject_yuwen);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_subject_yw, 0, 0, 0);
				textView.setTag(1);
				break;
			case 2:
				textView.setText(R.string.subject_math);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_subject_sx, 0, 0, 0);
				textView.setTag(2);
				break;
			case 3:
				textView.setText(R.string.subject_english);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_subject_yy, 0, 0, 0);
				textView.setTag(3);
				break;
			case 4:
				textView.setText(R.string.subject_huaxue);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_subject_hx, 0, 0, 0);
				textView.setTag(4);
				break;
			case 5:
				textView.setText(R.string.subject_wuli);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_subject_wl, 0, 0, 0);
				textView.setTag(5);
				break;
			case 6:
				textView.setText(R.string.subject_sw);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_subject_sw, 0, 0, 0);
				textView.setTag(6);
				break;
			case 7:
				textView.setText(R.string.subject_zz);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_subject_zz, 0, 0, 0);
				textView.setTag(7);
				break;
			case 8:
				textView.setText(R.string.subject_ls);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_subject_ls, 0, 0, 0);
				textView.setTag(8);
				break;
			case 9:
				textView.setText(R.string.subject_dl);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_subject_dl, 0, 0, 0);
				textView.setTag(9);
				break;
			// This is the allGradeCode entry that updateGradeSelection appends. It is labelled
			// "all" but tagged 0.
			case 100:
				textView.setText(R.string.subject_all);
				textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_subject_all, 0, 0, 0);
				textView.setTag(0);
				break;
			}
			return convertView;
		}

	}

	public View createPackageView(int position, PackageItem packageItem, View convertView, ViewGroup parent) {
		PackageViewHolder packageViewHolder = null;
		// A new row gets its holder and its fixed image size here. Recycled rows keep both from
		// the first time they were built.
		if (convertView == null) {
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_package, null);
			packageViewHolder = new PackageViewHolder();
			packageViewHolder.package_img = (ImageView) convertView.findViewById(R.id.package_img);
			packageViewHolder.packageNameTxt = (TextView) convertView.findViewById(R.id.package_name);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			packageViewHolder.package_img.setLayoutParams(params);
			convertView.setTag(packageViewHolder);
		} else {
			packageViewHolder = (PackageViewHolder) convertView.getTag();
		}
		// The placeholder is set first so a recycled row does not show the previous package's
		// image while the new one loads.
		packageViewHolder.package_img.setImageResource(R.drawable.package_default);
		mImageLoader.displayImage(packageItem.getImageUrl(), packageViewHolder.package_img);
		packageViewHolder.packageNameTxt.setText(packageItem.getPackageName());
		return convertView;
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked package is read from the adapter, and its id and name are passed to
				// the info dialog.
				PackageItem pkgItem = (PackageItem) parent.getItemAtPosition(position);
				PackageInfoDialog infoDialog = new PackageInfoDialog(getActivity(), pkgItem.getId(), true, pkgItem.getPackageName());
				infoDialog.show();
			}
		};
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_appoint;
	}

	@Override
	protected void onInitEmptyView(EmptyView emptyView) {
		super.onInitEmptyView(emptyView);
		emptyView.setBackgroundColor(getResources().getColor(R.color.bg_gray_f5));
		emptyView.setIcon(R.drawable.default_course_null);
		emptyView.hideText();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			ServiceQaDialog.show(getActivity());
			break;
		case R.id.grade_txt:
			// Notifying before toggling makes the popup list the subjectIds that the last
			// updateGradeSelection call built.
			subjectAdapter.notifyDataSetChanged();
			subjectPopup.toggle();
			break;
		case R.id.private_img:
			privateImg.setImageResource(R.drawable.appoint_nav_private_focus);
			smallClassImg.setImageResource(R.drawable.appoint_nav_small_class);
			openImg.setImageResource(R.drawable.appoint_nav_open);
			// The package type codes are 0, 3000 and 1000 for these three images.
			// updateGradeSelection(true) then re-decides which grade tabs are visible and which
			// grade is selected.
			mPackageType = 0;
			updateGradeSelection(true);
			break;
		case R.id.small_class_img:
			privateImg.setImageResource(R.drawable.appoint_nav_private);
			smallClassImg.setImageResource(R.drawable.appoint_nav_small_class_focus);
			openImg.setImageResource(R.drawable.appoint_nav_open);
			mPackageType = 3000;
			updateGradeSelection(true);
			break;
		case R.id.open_img:
			privateImg.setImageResource(R.drawable.appoint_nav_private);
			smallClassImg.setImageResource(R.drawable.appoint_nav_small_class);
			openImg.setImageResource(R.drawable.appoint_nav_open_focus);
			mPackageType = 1000;
			updateGradeSelection(true);
			break;
		case R.id.primary_ll:
			primaryTxt.setTextColor(getResources().getColor(R.color.text_color_blue));
			middleTxt.setTextColor(getResources().getColor(R.color.text_color_gray));
			highTxt.setTextColor(getResources().getColor(R.color.text_color_gray));
			primaryCursor.setVisibility(View.VISIBLE);
			middleCursor.setVisibility(View.INVISIBLE);
			highCursor.setVisibility(View.INVISIBLE);
			// Grade tabs call updateGradeSelection(false), which leaves tab visibility alone and
			// only loads the subject list for the new mGrade.
			mGrade = 100;
			updateGradeSelection(false);
			break;
		case R.id.middle_ll:
			primaryTxt.setTextColor(getResources().getColor(R.color.text_color_gray));
			middleTxt.setTextColor(getResources().getColor(R.color.text_color_blue));
			highTxt.setTextColor(getResources().getColor(R.color.text_color_gray));
			primaryCursor.setVisibility(View.INVISIBLE);
			middleCursor.setVisibility(View.VISIBLE);
			highCursor.setVisibility(View.INVISIBLE);
			mGrade = 200;
			updateGradeSelection(false);
			break;
		case R.id.high_ll:
			primaryTxt.setTextColor(getResources().getColor(R.color.text_color_gray));
			middleTxt.setTextColor(getResources().getColor(R.color.text_color_gray));
			highTxt.setTextColor(getResources().getColor(R.color.text_color_blue));
			primaryCursor.setVisibility(View.INVISIBLE);
			middleCursor.setVisibility(View.INVISIBLE);
			highCursor.setVisibility(View.VISIBLE);
			mGrade = 300;
			updateGradeSelection(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSelected() {
		// The configuration is fetched on every selection, and its result drives
		// updateGradeSelection(true) and the list reload.
		TaskRunner.execute(getActivity(), packageConfTask);
	}

	private void updateGradeSelection(boolean usePackageType) {
		// The method returns early when the fragment is not added, so no views or resources are
		// touched while detached.
		if (!isAdded()) {
			return;
		}
		// The subject is reset even when no configuration exists yet. In that case, or when this
		// package type has no entry, the method returns without reloading.
		mSubject = 0;
		if (packageConf == null) {
			return;
		}
		// The package type is turned into a string key, for example 3000 becomes "3000".
		Map<String, List<Integer>> package_conf = packageConf.get("" + mPackageType);
		if (package_conf == null) {
			return;
		}
		if (usePackageType) {
			// 重置年级
			primaryTxt.setTextColor(getResources().getColor(R.color.text_color_gray));
			middleTxt.setTextColor(getResources().getColor(R.color.text_color_gray));
			highTxt.setTextColor(getResources().getColor(R.color.text_color_gray));
			// hasGrade records whether an earlier grade was already chosen, so only the first
			// non-empty grade, in primary, middle, high order, gets the cursor and blue text.
			boolean hasGrade = false;
			List<Integer> primary_arr = null;
			List<Integer> middle_arr = null;
			List<Integer> high_arr = null;
			if (package_conf != null) {
				primary_arr = package_conf.get("100");
				middle_arr = package_conf.get("200");
				high_arr = package_conf.get("300");
			}
			// Example: {"100": [], "200": [1,2], "300": [3]} hides the primary tab, selects the
			// middle tab with mGrade 200 and gradeIds [1,2], and shows the high tab without its
			// cursor.
			if (primary_arr == null || primary_arr.size() == 0) {
				primaryLayout.setVisibility(View.GONE);
			} else {
				primaryLayout.setVisibility(View.VISIBLE);
				primaryCursor.setVisibility(View.VISIBLE);
				primaryTxt.setTextColor(getResources().getColor(R.color.text_color_blue));
				hasGrade = true;
				mGrade = 100;
				gradeIds = primary_arr;
			}
			if (middle_arr == null || middle_arr.size() == 0) {
				middleLayout.setVisibility(View.GONE);
			} else {
				middleLayout.setVisibility(View.VISIBLE);
				if (hasGrade) {
					middleCursor.setVisibility(View.INVISIBLE);
				} else {
					middleCursor.setVisibility(View.VISIBLE);
					middleTxt.setTextColor(getResources().getColor(R.color.text_color_blue));
					hasGrade = true;
					mGrade = 200;
					gradeIds = middle_arr;
				}
			}
			if (high_arr == null || high_arr.size() == 0) {
				highLayout.setVisibility(View.GONE);
			} else {
				highLayout.setVisibility(View.VISIBLE);
				if (hasGrade) {
					highCursor.setVisibility(View.INVISIBLE);
				} else {
					highCursor.setVisibility(View.VISIBLE);
					highTxt.setTextColor(getResources().getColor(R.color.text_color_blue));
					hasGrade = true;
					mGrade = 300;
					gradeIds = high_arr;
				}
			}
			// When all three lists are empty, the whole grade and subject bar is hidden, and
			// gradeIds and mGrade keep their previous values.
			if ((primary_arr == null || primary_arr.size() == 0) && (middle_arr == null || middle_arr.size() == 0)
					&& (high_arr == null || high_arr.size() == 0)) {
				gradeSubjectLayout.setVisibility(View.GONE);
			} else {
				gradeSubjectLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// On a grade tap the subject list comes straight from the map for the current package
			// type and the new mGrade.
			gradeIds = package_conf.get("" + mGrade);
		}
		// The list is copied so that appending allGradeCode does not change packageConf. For
		// example, gradeIds [1,2] gives subjectIds [1,2,100].
		if (gradeIds.size() > 0) {
			subjectIds = new ArrayList<Integer>();
			subjectIds.addAll(gradeIds);
			subjectIds.add(allGradeCode);
		} else {
			subjectIds.clear();
		}
		// The list reloads with the updated grade, subject and package type parameters.
		mPtrHelper.load(true);
	}

	private int computeItemWidth() {
		int screenWidth = LogUtil.getDisplayMetrics(getActivity()).widthPixels;
		// Space outside the three columns is the nav picture plus five large margins. Example:
		// screen 1080, picture 200, large margin 20 and medium margin 10 give pkgImgWidth 300,
		// then (1080-300)/3 = 260, minus 20 = 240.
		int pkgImgWidth = getResources().getDimensionPixelSize(R.dimen.appoint_nav_pic) + getResources().getDimensionPixelSize(R.dimen.common_margin_large)
				* 3 + getResources().getDimensionPixelSize(R.dimen.common_margin_large) * 2;
		int itemMgnW = getResources().getDimensionPixelSize(R.dimen.common_margin_medium) * 2;
		return (screenWidth - pkgImgWidth) / 3 - itemMgnW;
	}

	private int computeItemHeight(int width) {
		// Scales the placeholder's aspect ratio to the given width, multiplying before dividing to
		// keep integer precision. Example: a 300x200 drawable at width 240 gives 200*240/300 =
		// 160.
		return getResources().getDrawable(R.drawable.package_default).getIntrinsicHeight() * width
				/ getResources().getDrawable(R.drawable.package_default).getIntrinsicWidth();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		mOpenIMTrackInvoker.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mOpenIMTrackInvoker.onPause();
	}
}
