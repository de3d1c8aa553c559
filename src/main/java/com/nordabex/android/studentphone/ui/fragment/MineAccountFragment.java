/*
 * Shows and edits the current student's profile: avatar, nickname, grade, phone, host code,
 * address and praise count. Selecting the fragment runs mStudentInfoTask, which fetches
 * "stu_info/get_student_info", stores the parsed GradeFormatter in mStudent and posts a message to
 * mHandler, which fills the views from it. Most rows open a dialog or popup that edits one field.
 * Nickname, grade and address edits write back into mStudent and refresh their own view, the grade
 * through mSetGradeTask. Those three rows do nothing until mStudent has been loaded.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordabex.android.core.manager.ScanManager;
import com.nordabex.android.core.model.ScanRequest;
import com.nordabex.android.core.ui.dialog.OptionDialog;
import com.nordabex.android.core.ui.fragment.BaseInnerFragment;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.MainActivity;
import com.nordabex.android.studentphone.ui.dialog.mine.EditAddressDialog;
import com.nordabex.android.studentphone.ui.dialog.mine.EditNickDialog;
import com.nordabex.android.studentphone.ui.dialog.mine.EditPraiseRecordDialog;
import com.nordabex.android.studentphone.ui.dialog.mine.InviteCodeDialog;
import com.nordabex.android.studentphone.ui.view.PopupGrade;
import com.nordabex.android.util.ImageLoader;
import com.nordabex.android.util.TaskRunner;
import com.nordabex.android.util.LogUtil;

import task.HttpTask;
import task.SimpleHttpTask;

import model.GradeFormatter;

import provider.StudentInfoProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的界面
 */
public class MineAccountFragment extends BaseInnerFragment
{
    public static final String TAG = "MineAccountFragment";
    private View mRootView;
    private ImageView mAvatarImg;
    private TextView nick_txt,grade_txt,phone_txt,mHostCodeTxt;
    private TextView mAddressTxt;
    private TextView mPraiseTxt;
    private ImageLoader mImageLoader;

    // 当前学生数据
    private GradeFormatter mStudent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mImageLoader = new ImageLoader(getActivity());

        mRootView = inflater.inflate(R.layout.fragment_mine_account, container,false);

        mAvatarImg = (ImageView) mRootView.findViewById(R.id.avater_img);
        nick_txt = (TextView) mRootView.findViewById(R.id.nick_txt);
        grade_txt = (TextView) mRootView.findViewById(R.id.grade_txt);
        mAddressTxt = (TextView) mRootView.findViewById(R.id.address_txt);
        phone_txt = (TextView) mRootView.findViewById(R.id.phone_txt);
        mHostCodeTxt = (TextView) mRootView.findViewById(R.id.host_code_txt);
        mPraiseTxt = (TextView) mRootView.findViewById(R.id.praise_txt);

        // All seven rows share onClick, which dispatches by view id.
        mRootView.findViewById(R.id.avater_item).setOnClickListener(this);
        mRootView.findViewById(R.id.nick_item).setOnClickListener(this);
        mRootView.findViewById(R.id.grade_item).setOnClickListener(this);
        mRootView.findViewById(R.id.address_item).setOnClickListener(this);
        mRootView.findViewById(R.id.praise_item).setOnClickListener(this);
        mRootView.findViewById(R.id.invite_code_item).setOnClickListener(this);
        mRootView.findViewById(R.id.scan_item).setOnClickListener(this);

        return mRootView;
    }

    @Override
    public void onSelected() {
        super.onSelected();
        LogUtil.i(TAG, " onSelected ");
        // Runs on every selection, not once, so each selection issues a new info request.
        TaskRunner.execute(getActivity(), mStudentInfoTask);
    }

    @Override
    public void onDestroy() {
        // Removes any pending refresh message so handleMessage does not fill views after the
        // fragment is destroyed.
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips the update when the fragment is detached, since formatGrade and getString need
            // a context.
            if (getActivity() != null) {
                mImageLoader.displayRoundImage(mStudent.getHeadUrl(), mAvatarImg);
                nick_txt.setText(mStudent.getNick());
                grade_txt.setText(GradeFormatter.formatGrade(getActivity(), mStudent.getGrade()));
                phone_txt.setText(mStudent.getPhone());
                mHostCodeTxt.setText(mStudent.getHostCode());
                mAddressTxt.setText(mStudent.getAddress());
                mPraiseTxt.setText(String.format(getString(R.string.praise_num), mStudent.getPraiseCount()));
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avater_item:
                // The casts require the host activity to be MainActivity and the parent fragment
                // to be MineContainerFragment; any other host throws ClassCastException.
                new OptionDialog((MainActivity)getActivity(),"stu_info/set_face", new OptionDialog.OnResultListener() {
                    @Override
                    public void onResult(String url, Bitmap bitmap) {
                        // This view shows the rounded copy, while the parent receives the original
                        // bitmap.
                        mAvatarImg.setImageBitmap(mImageLoader.toRoundBitmap(bitmap));
                        ((MineContainerFragment)getParentFragment()).setAvatarBitmap(bitmap);
                    }
                }).show();
                break;
            case R.id.nick_item:
                if (mStudent == null) {
                    return;
                }
                new EditNickDialog(getActivity(),mStudent.getNick()) {
                    @Override
                    public void onEditNickFinish(String nickname) {
                        mStudent.setNick(nickname);
                        nick_txt.setText(nickname);
                    }
                }.show();
                break;
            case R.id.grade_item:
                if (mStudent == null) {
                    return;
                }
                new PopupGrade(getActivity()) {
                    @Override
                    public void onGradeSelected(int selectedGrade) {
                        // The choice is stored in mGrade before the task runs because
                        // mSetGradeTask reads it both when building the request and in onDone.
                        mGrade = selectedGrade;
                        TaskRunner.execute(MineAccountFragment.this.getActivity(),mSetGradeTask);
                    }
                }.showAtView(mRootView.findViewById(R.id.grade_indicator), 1);
                break;
            case R.id.address_item:
                if (mStudent == null) {
                    return;
                }
                new EditAddressDialog(getActivity(),mStudent) {
                    @Override
                    public void onEditAddressFinish(String areaId, String address) {
                        // areaId must be a decimal integer string; anything else makes parseInt
                        // throw NumberFormatException before the address is stored.
                        mStudent.setAreaId(Integer.parseInt(areaId));
                        mStudent.setAddress(address);
                        mAddressTxt.setText(address);
                    }
                }.show();
                break;
            case R.id.praise_item:
                new EditPraiseRecordDialog(getActivity()).show();
                break;
            case R.id.invite_code_item:
                new InviteCodeDialog(getActivity()).show();
                break;
            case R.id.scan_item:
                startScan();
                break;
        }
    }

    /**
     * Builds a ScanRequest, then opens ScanManager with its code when the code is non-empty,
     * otherwise the plain scanner.
     */
    private void startScan(){
        ScanRequest req = new ScanRequest();
        req.setCode("");

        if (!TextUtils.isEmpty(req.getCode())) {
            ScanManager.start(getActivity(),req.getCode());
        } else {
            ScanManager.startScanner(getActivity());
        }
    }

    private int mGrade;
    private TaskRunner.ConfTask mSetGradeTask = new SimpleHttpTask() {
        @Override
        protected void onDone(String data) throws JSONException {
            // The local model and grade text change here, after the request returns, not when the
            // grade is picked.
            mStudent.setGrade(mGrade);
            grade_txt.setText(GradeFormatter.formatGrade(MineAccountFragment.this.getActivity(), mGrade));
        }

        @Override
        protected String doHttpWork()  {
            Map<String, String> params = new HashMap<String, String>();
            // The grade is sent as its decimal string, so 7 becomes "7".
            params.put("grade", mGrade + "");
            return httpGet("stu_info/set_grade", params);
        }
    };

    private TaskRunner.ConfTask mStudentInfoTask = new HttpTask(new StudentInfoProvider()) {
        @Override
        protected void onParsed(Object data) {
            // The provider's parsed result is cast to GradeFormatter; any other type throws
            // ClassCastException here.
            GradeFormatter model = (GradeFormatter)data;
            onStudentInfoLoaded(model);
        }

        @Override
        protected String doHttpWork() {
            return httpGet("stu_info/get_student_info");
        }

        protected void onStudentInfoLoaded(GradeFormatter model) {
            LogUtil.i(MineAccountFragment.TAG, " mStudentInfoTask onWorkDone model " + model);
            mStudent = model;
            // Stores the model first, then posts message 0 so handleMessage reads the new value;
            // onDestroy removes this same message.
            mHandler.sendEmptyMessage(0);
        }
    };

}
