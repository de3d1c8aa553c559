/*
 * Drives the first registration step: the user picks a grade and a region from drop-down popups,
 * and the choices are stored in a RegInfo that is handed to the next dialog. The constructor
 * starts loading region data on a separate thread, inflates the layout and wires the click
 * listeners. Clicking the grade row fetches the grade list from the server and shows it with
 * GradeAdapter, or falls back to a local string array on error. The region row shows names from
 * RegionUtil. Every selection updates its label, the RegInfo and the next button's state, then
 * dismisses the shared popup.
 */
package com.nordabex.android.studentphone.ui.dialog.account;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordabex.android.common.util.RegionUtil;
import com.nordabex.android.core.adapter.GradeAdapter;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.StudentApi;
import com.nordabex.android.studentphone.ui.dialog.WebViewDialog;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import task.ListHttpTask;

import model.Grade;
import model.GradeFormatter;

import parser.GradeParser;

import register.RegInfo;

import java.util.List;

import org.json.JSONException;

public class AccountRegDialog extends AccountDialogBase {

    public static final String TAG = "AccountRegDialog";

    /**
     * The popup currently on screen; each show replaces it, and both item listeners dismiss
     * whichever popup this holds.
     */
    private PopupWindow mPopupWindow;

    private LinearLayout input_ll;
    private TextView grade_txt, region_txt;
    private Button next_btn;
    /**
     * Used only by the fallback grade list: the entry at position i in R.array.grades is stored as
     * mGradeCode[i], so both arrays must list grades in the same order.
     */
    private int[] mGradeCode = GradeFormatter.GRADE_CODES;

    /**
     * Passed to PopupItemClickListener to choose which field a selection fills; any value other
     * than GRADE_TYPE is handled as a region.
     */
    private final int GRADE_TYPE = 0;
    private final int REGION_TYPE = 1;
    
    RegionUtil regionUtil;

    private RegInfo mRegInfo;

    public AccountRegDialog(Context context) {
        this(context, null);
    }

    public AccountRegDialog(Context context, AccountDialogBase chainDialog) {
        super(context, chainDialog);
        
        this.regionUtil=new RegionUtil();
        
        // Region loading runs off the UI thread so construction does not wait for it; the region
        // popup later reads the names and codes this fills in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    regionUtil.loadRegions(mActivity);
                } catch (JSONException e) {
                }
            }
        }).start();
        
        
        // Starts empty, so grade and address code stay 0 until chosen, which the next button's
        // checks rely on.
        mRegInfo = new RegInfo();
        setContentView(R.layout.dialog_account_reg);

        input_ll = (LinearLayout) findViewById(R.id.input_ll);
        grade_txt = (TextView) findViewById(R.id.grade_txt);
        region_txt = (TextView) findViewById(R.id.region_txt);
        findViewById(R.id.grade_rl).setOnClickListener(this);
        findViewById(R.id.region_rl).setOnClickListener(this);
        next_btn = (Button) findViewById(R.id.next_btn);
        next_btn.setOnClickListener(this);
        findViewById(R.id.reg_item_txt).setOnClickListener(this);
        
        ((TextView) findViewById(R.id.step_txt)).setText(R.string.account_reg_step1);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.next_btn) {
            // A zero grade or address code means nothing was chosen yet, so a toast is shown and
            // the next dialog is not opened.
            if (mRegInfo.getGrade() == 0) {
                LogUtil.showToast(R.string.error_grade_null);
                return;
            }

            if (mRegInfo.getAddrCode() == 0) {
                LogUtil.showToast(R.string.error_province_null);
                return;
            }
            // Passes the shared RegInfo and this dialog as the chain dialog to the phone step,
            // with type 1.
            AccountPhoneDialog dialog = new AccountPhoneDialog(getmActivity(), mRegInfo, this, 1);
            dialog.show();
        }

        if (v.getId() == R.id.reg_item_txt) {
            WebViewDialog dialog = new WebViewDialog(mActivity, R.string.title_account_reg_item_right, StudentApi.getUrl("register/show_agreement"));
            dialog.show();
        }

        if (v.getId() == R.id.grade_rl) {
            // The grade list is requested from the server on every click of the grade row and is
            // not cached.
            TaskRunner.execute(mActivity, new ListHttpTask<Grade>(new GradeParser()){
                @Override
                protected String doHttpWork() {
                    return httpGet("common/get_grade_list");  //$NON-NLS-1$
                }

                @Override
                protected void onListDone(List<Grade> list) {
                    LogUtil.i(TAG, "METHOD_GET_GRADE_LIST onDone list "+list);
                    if (list != null) {
                        // The success and error paths both highlight the grade icon and the input
                        // border and reset the region icon, so only the active field looks
                        // focused.
                        showGradePopup(v, list);
                        grade_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_grade_focus, 0, 0, 0);
                        input_ll.setBackgroundResource(R.drawable.shape_rect_corner_blue_stroke);
                        region_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_address, 0, 0, 0);
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                }

                @Override
                public void onError() {
                    super.onError();
                    LogUtil.i(TAG, "METHOD_GET_GRADE_LIST onError ");
                    // On a failed request the grade names come from a local string array, and
                    // their ids then come from mGradeCode by position.
                    String[] gradeStrs = mActivity.getResources().getStringArray(R.array.grades);
                    showPopup(v, gradeStrs, GRADE_TYPE);
                    grade_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_grade_focus, 0, 0, 0);
                    input_ll.setBackgroundResource(R.drawable.shape_rect_corner_blue_stroke);
                    region_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_address, 0, 0, 0);
                }
            });
        }
        if (v.getId() == R.id.region_rl) {
        	// Names are copied into an array for ArrayAdapter; the listener later indexes
        	// getRegionNames and getRegionCodes with the same position, so both lists must stay in
        	// step.
        	showPopup(v, regionUtil.getRegionNames().toArray(new String[regionUtil.getRegionNames().size()]), REGION_TYPE);
            region_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_address_focus, 0, 0, 0);
            input_ll.setBackgroundResource(R.drawable.shape_rect_corner_blue_stroke);
            grade_txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_grade, 0, 0, 0);
        }
    }
    
    @Override
    protected void initHeadView() {
        initHeadView(R.drawable.back_blue_2x, R.string.account_title_reg, R.string.account_reg_step1, -1);
    }

    /**
     * 显示年级选择的弹窗
     */
    private void showGradePopup(View v, List<Grade> grades) {

        if (grades != null) {
	        // Unlike showPopup, the items here are Grade objects, so the stored grade is the id
	        // the server returned rather than a position lookup.
	        final View contentView = LayoutInflater.from(getmActivity()).inflate(R.layout.popup_grade, null);
	        ListView popupListView = (ListView) contentView.findViewById(R.id.list_view);
	        popupListView.setAdapter(new GradeAdapter(mActivity, grades));
	        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                Grade grade = (Grade)parent.getAdapter().getItem(position);
	                LogUtil.i(TAG, "GradeAdapter onItemClick grade "+grade);
	                grade_txt.setText(grade.getName());
	                mRegInfo.setGrade(grade.getId());
	                setBtnStatus();
	                mPopupWindow.dismiss();
	            }
	        });
	        // The popup is focusable and wraps its content; the transparent background together
	        // with outside-touchable lets a touch outside close it, and it appears 5 pixels below
	        // the anchor row.
	        mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
	        mPopupWindow.setTouchable(true);
	        mPopupWindow.setOutsideTouchable(true);
	        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
	        mPopupWindow.showAsDropDown(v, 0, 5);
        }
    }

    /**
     * 显示选择列表的弹窗
     */
    private void showPopup(View v, Object[] values, int type) {

        if (values != null) {
	        final View contentView = LayoutInflater.from(getmActivity()).inflate(R.layout.popup_grade, null);
	        ListView popupListView = (ListView) contentView.findViewById(R.id.list_view);
	        ListAdapter listAdapter = new ArrayAdapter(getmActivity(), R.layout.popup_grade_listview_item, values);
	        popupListView.setAdapter(listAdapter);
	        popupListView.setOnItemClickListener(new PopupItemClickListener(type));
	        mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
	        mPopupWindow.setTouchable(true);
	        mPopupWindow.setOutsideTouchable(true);
	        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
	        mPopupWindow.showAsDropDown(v, 0, 5);
        }
    }

    /**
     * 下拉框选择监听
     */
    private class PopupItemClickListener implements AdapterView.OnItemClickListener {
        private int mType;
        public PopupItemClickListener(int type) {
            this.mType = type;
        }
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mType == GRADE_TYPE) {
                // Example: picking the third fallback entry stores mGradeCode[2] as the grade.
                grade_txt.setText((String) parent.getAdapter().getItem(position));
                mRegInfo.setGrade(mGradeCode[position]);
            } else {
                region_txt.setText(regionUtil.getRegionNames().get(position));
                // The code string is parsed as an int for the address code, and the name is kept
                // as well because registration sends both region and addr_code.
                mRegInfo.setAddrCode(Integer.parseInt(regionUtil.getRegionCodes().get(position)));
                mRegInfo.setRegion(regionUtil.getRegionNames().get(position));
            }
            setBtnStatus();
            mPopupWindow.dismiss();
        }
    }
    
    @Override
    protected void onClickRightBtn() {
        AccountLoginDialog dialog = new AccountLoginDialog(mActivity);
        dialog.show();
    }

    @Override
    public void setBtnStatus() {
        // Next is enabled only when both labels show text; an empty label on either side keeps it
        // disabled with the greyed background.
        if ("".equals(grade_txt.getText().toString()) || "".equals(region_txt.getText().toString())) {
            next_btn.setBackgroundResource(R.drawable.btn_blue_solid_unable);
            next_btn.setEnabled(false);
        } else {
            next_btn.setBackgroundResource(R.drawable.btn_blue_selector);
            next_btn.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as the header's left button.
        onClickLeftBtn();
    }
}
