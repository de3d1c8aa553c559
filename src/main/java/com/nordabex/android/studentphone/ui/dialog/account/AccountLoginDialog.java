/*
 * Login form whose phone field starts with the saved account's phone; the login button is enabled
 * only while both fields hold text. Pressing it hashes the password with LogUtil.md5 into pwdMd5
 * and runs mLoginTask. mLoginTask's onDone saves the account, broadcasts ACTION_LOGIN to this
 * app's package and closes the dialog. The other links open customer service, registration or the
 * reset phone step, and the static shown field keeps showInstance from stacking two login dialogs.
 */
package com.nordabex.android.studentphone.ui.dialog.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nordabex.android.core.model.Account;
import com.nordabex.android.core.model.AccountPref;
import com.nordabex.android.core.ui.dialog.WebDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.StudentApi;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

import register.RegInfo;
import task.HttpTask2;

/**
 * Login with phone and password (login/stu_login). On success the account is kept, with its
 * session, and the main screen is told (ACTION_LOGIN).
 */
public class AccountLoginDialog extends AccountDialogBase {

    /** MainActivity.ACTION_LOGIN. */
    static final String ACTION_LOGIN = "com.nordabex.android.studentphone.ui.MainActivity.login";

    /**
     * The login dialog currently on screen, if any. The dismiss listener clears it only while it
     * still points at that same instance, so an older dialog closing later leaves a newer one
     * recorded.
     */
    private static AccountLoginDialog shown;

    private EditText phoneExt;
    private EditText pwdExt;
    private Button loginBtn;
    private String pwdMd5;

    public AccountLoginDialog(Context context) {
        super(context, null);
        setContentView(R.layout.dialog_account_login);
        phoneExt = (EditText) findViewById(R.id.login_phone_ext);
        pwdExt = (EditText) findViewById(R.id.login_pwd_ext);
        loginBtn = (Button) findViewById(R.id.login_btn);
        phoneExt.setText(new AccountPref(context).getAccount().getPhone());
        phoneExt.addTextChangedListener(new InputTextWatcher());
        pwdExt.addTextChangedListener(new InputTextWatcher());
        loginBtn.setOnClickListener(this);
        findViewById(R.id.login_service_txt).setOnClickListener(this);
        findViewById(R.id.login_reg_txt).setOnClickListener(this);
        findViewById(R.id.login_reset_txt).setOnClickListener(this);
        // Called once here so the button starts in the state that matches the prefilled phone and
        // the empty password.
        setBtnStatus();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shown == AccountLoginDialog.this) {
                    shown = null;
                }
            }
        });
    }

    /** Shows the login, unless one shows already (on a screen that is still there). */
    public static void showInstance(Context context) {
        // A new dialog replaces the recorded one when there is none, it was closed, or its
        // Activity has been destroyed, for example after the screen was recreated.
        if (shown == null || !shown.isShowing() || shown.mActivity.isDestroyed()) {
            shown = new AccountLoginDialog(context);
            shown.show();
        }
    }

    /** Opens customer service (its page on the server), saying where the student came from. */
    public static void gotoCustomerService(Context context, int source) {
        new WebDialog(context, StudentApi.buildUrl("common/customer_service") + "?source=" + source,
                context.getString(R.string.customer_service)).show();
    }

    @Override
    protected void initHeadView() {
        initHeadView(R.drawable.back_blue_2x, R.string.account_login, -1, -1);
    }

    @Override
    protected void setBtnStatus() {
        setButtonStatus(phoneExt.length() > 0 && pwdExt.length() > 0, loginBtn, R.string.account_login);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn) {
            // The hash is kept in a field because both doHttpWork and onDone read it after this
            // click handler returns.
            pwdMd5 = LogUtil.md5(pwdExt.getText().toString());
            TaskRunner.execute(getmActivity(), mLoginTask);
        } else if (v.getId() == R.id.login_service_txt) {
            gotoCustomerService(getContext(), 103);
        } else if (v.getId() == R.id.login_reg_txt) {
            // Each of these links closes the login before the next form opens. The reset step
            // starts with an empty RegInfo, no chain and type 2.
            dismiss();
            new AccountRegDialog(mActivity).show();
        } else if (v.getId() == R.id.login_reset_txt) {
            dismiss();
            new AccountPhoneDialog(mActivity, new RegInfo(), null, 2).show();
        }
    }

    private final TaskRunner.ConfTask mLoginTask = new HttpTask2() {
        @Override
        protected String doHttpWork() {
            Map<String, String> params = new HashMap<String, String>();
            // The password goes out only as the MD5 hash; the device model, Android release and
            // app version are sent with it.
            params.put("phone", phoneExt.getText().toString());
            params.put("passwd", pwdMd5);
            params.put("device_model", Build.MODEL);
            params.put("system_version", Build.VERSION.RELEASE);
            params.put("version", LogUtil.getVersionName(mActivity));
            return httpGet("login/stu_login", params);
        }

        @Override
        protected void onDone(String json) throws JSONException {
            // The saved Account holds the phone, the password hash and the login data parsed from
            // this reply, and is marked logged in.
            mAccountManager.setLoginState(true);
            Account user = new Account();
            user.setPhone(phoneExt.getText().toString());
            user.setPasswordMd5(pwdMd5);
            user.setLoginData(Account.parseLoginData(json));
            user.setLoggedIn(true);
            mAccountManager.saveAccount(user);
            // setPackage limits the broadcast to receivers inside this app.
            mActivity.sendBroadcast(new Intent(ACTION_LOGIN).setPackage(mActivity.getPackageName()));
            dismiss();
        }
    };
}
