/*
 * Final step of both registration and password reset: the user enters a password twice, and its
 * LogUtil.md5 value is sent to the server. With type 1 the register request runs, and on success
 * the chain dialogs close and a login request follows with the same phone and hash. That login
 * saves the account as logged in and notifies MainActivity and broadcast receivers. Any other type
 * sends a reset request and saves the account without marking it logged in.
 */
package com.nordabex.android.studentphone.ui.dialog.account;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nordabex.android.core.AppConfig;
import com.nordabex.android.core.model.Account;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.MainActivity;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import task.HttpTask2;

import register.RegInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class AccountSetPwdDialog extends AccountDialogBase {

    private RegInfo mRegInfo;
    private int mType;
    private LinearLayout input_ll,invitecode_ll;
    private Button confirm_btn;
    private EditText pwd_ext,invite_ext, pwd_again_ext;
    /**
     * Registration request; its fields come from the RegInfo filled by earlier steps, plus the
     * channel id and an optional invite code.
     */
    private TaskRunner.ConfTask mTask = new HttpTask2() {
        protected void onDone(String ret) throws JSONException {
            // The earlier dialogs are closed before the login task starts.
            closeChainDialog();
            TaskRunner.execute(getmActivity(), mLoginTask);
        }

        @Override
        protected String doHttpWork() {
            Map<String, String> param = new HashMap<String, String>();
            param.put("phone", mRegInfo.getPhone());   //$NON-NLS-1$
            param.put("passwd", mPwdMd5);   //$NON-NLS-1$
            param.put("role", "1");   //$NON-NLS-1$   //$NON-NLS-2$
            param.put("verify_code", mRegInfo.getVerifyCode());   //$NON-NLS-1$
            param.put("grade", mRegInfo.getGrade() + "");   //$NON-NLS-1$   //$NON-NLS-2$
            param.put("region", mRegInfo.getRegion());   //$NON-NLS-1$
            param.put("addr_code", mRegInfo.getAddrCode() + "");   //$NON-NLS-1$   //$NON-NLS-2$
            param.put("reg_channel", AppConfig.getChannelId());
            // guest_code is sent only when the invite field is not empty.
            if(invite_ext.getText().toString()!= null && !"".equals(invite_ext.getText().toString())){
                param.put("guest_code", invite_ext.getText().toString());
            }
            return httpGetCommon("account_common/register", param);  //$NON-NLS-1$
        }
    };

    private TaskRunner.ConfTask mResetPwdTask = new HttpTask2() {
        @Override
        protected void onDone(String ret) throws JSONException {
            LogUtil.showToast(R.string.error_set_pwd_suc);

            // The account is stored with its phone, hash and parsed login data, but without the
            // logged-in flag or login state.
            Account user = new Account();
            user.setPhone(mRegInfo.getPhone());
            user.setPasswordMd5(mPwdMd5);
            user.setLoginData(Account.parseLoginData(ret));
            mAccountManager.saveAccount(user);

            closeChainDialog();
        };

        @Override
        protected String doHttpWork() {
            Map<String, String> param = new HashMap<String, String>();
            param.put("phone", mRegInfo.getPhone());   //$NON-NLS-1$
            param.put("passwd", mPwdMd5);   //$NON-NLS-1$
            param.put("role", "1");   //$NON-NLS-1$   //$NON-NLS-2$
            param.put("verify_code", mRegInfo.getVerifyCode());   //$NON-NLS-1$
            return httpGetCommon("account_common/reset_passwd", param);   //$NON-NLS-1$
        }
    };
    
    private TaskRunner.ConfTask mLoginTask = new HttpTask2() {
        @Override
        protected void onDone(String ret) throws JSONException {
            // The login response is parsed and saved as the current account with the logged-in
            // flag set.
            mAccountManager.setLoginState(true);

            Account user = new Account();
            user.setPhone(mRegInfo.getPhone());
            user.setPasswordMd5(mPwdMd5);
            user.setLoginData(Account.parseLoginData(ret));
            user.setLoggedIn(true);
            mAccountManager.saveAccount(user);

            ((MainActivity)mActivity).onLogin();
            // MainActivity.onLogin runs just before this, which requires mActivity to be a
            // MainActivity; the broadcast lets other receivers react to the login.
            mActivity.sendBroadcast(new Intent("action_login_suc"));
        };

        @Override
        protected String doHttpWork() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", mRegInfo.getPhone());   //$NON-NLS-1$
            params.put("passwd", mPwdMd5);   //$NON-NLS-1$
            // Device model, OS release and app version name are sent along with the credentials.
            params.put("device_model", Build.MODEL);   //$NON-NLS-1$
            params.put("system_version", Build.VERSION.RELEASE);   //$NON-NLS-1$
            params.put("version", LogUtil.getVersionName(mActivity));   //$NON-NLS-1$
            return httpGet("login/stu_login", params);   //$NON-NLS-1$
        }
    };


    /**
     * Set in onClick before either task runs; all three tasks read it when they run, so the login
     * after registration reuses the same hash.
     */
    private String mPwdMd5;

    public AccountSetPwdDialog(Context context, RegInfo regInfo, AccountDialogBase chainDialog, int type) {
        super(context, chainDialog);
        this.mRegInfo = regInfo;
        this.mType = type;
        setContentView(R.layout.dialog_account_set_pwd);

        input_ll = (LinearLayout) findViewById(R.id.input_ll);
        invitecode_ll = (LinearLayout) findViewById(R.id.invitecode_ll);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);

        pwd_ext = (EditText) findViewById(R.id.pwd_ext);
        invite_ext = (EditText) findViewById(R.id.invite_ext);
        pwd_again_ext = (EditText) findViewById(R.id.pwd_again_ext);
        pwd_ext.addTextChangedListener(new InputTextWatcher());
        pwd_again_ext.addTextChangedListener(new InputTextWatcher());
        setBtnStatus();

        pwd_ext.setOnFocusChangeListener(this);
        pwd_again_ext.setOnFocusChangeListener(this);
        // Type 2 hides the invite code row; the header and the confirm action only tell type 1
        // apart from the rest.
        if(mType == 2){
            invitecode_ll.setVisibility(View.GONE);
        }

    }

    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            String pwd = pwd_ext.getText().toString();
            String pwd_again = pwd_again_ext.getText().toString();
            // The tasks run only when checkPassword accepts both entries; otherwise nothing is
            // sent.
            if (mAccountManager.checkPassword(pwd, pwd_again)) {
                mPwdMd5 = LogUtil.md5(pwd);
                if (mType == 1) {
                    TaskRunner.execute(getmActivity(), mTask);
                } else {
                    TaskRunner.execute(getmActivity(), mResetPwdTask);
                }
            }
        }
    }

    @Override
    protected void initHeadView() {
        if (mType == 1) {
            initHeadView(R.drawable.back_blue_2x, R.string.account_title_reg, R.string.account_reg_step3, -1);
        } else {
            initHeadView(R.drawable.back_blue_2x, R.string.account_reset_pwd, R.string.account_reset_pwd_step1, -1);
        }
    }

    @Override
    protected void setBtnStatus() {
        // Confirm is enabled only when both password fields contain text; this also runs once in
        // the constructor so the button's first state matches the fields.
        if ("".equals(pwd_again_ext.getText().toString()) || "".equals(pwd_ext.getText().toString())) {
            setButtonStatus(false, confirm_btn, R.string.account_confirm);
        } else {
            setButtonStatus(true, confirm_btn, R.string.account_confirm);
        }
    }
    
    public void onFocusChange(View v, boolean hasFocus) {
        // The blue border is set when either password field gains focus and is not reset when
        // focus leaves.
        if (hasFocus && (v.getId() == R.id.pwd_ext || v.getId() == R.id.pwd_again_ext)) {
            input_ll.setBackgroundResource(R.drawable.shape_rect_corner_blue_stroke);
        }
    };
}
