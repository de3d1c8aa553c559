/*
 * Collects a phone number and a verification code, then hands both to the password step.
 * get_code_btn asks the server to text a code, sending the type with the request, and stays
 * disabled for CODE_WAIT. next_btn is enabled once both fields hold text. It copies the phone and
 * code into the shared RegInfo and opens AccountSetPwdDialog chained to this step, so closing that
 * chain closes this step too.
 */
package com.nordabex.android.studentphone.ui.dialog.account;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

import register.RegInfo;
import task.HttpTask2;

/**
 * The phone step of a registration (type 1) or a password reset (type 2): the phone and the code
 * the server texts to it, then the password step.
 */
public class AccountPhoneDialog extends AccountDialogBase {

    /**
     * Milliseconds the code button stays disabled after a request: 60000 ms, one minute.
     */
    private static final long CODE_WAIT = 60000;

    /**
     * Shared with the other steps; this step only writes the phone and the verify code into it.
     */
    private final RegInfo regInfo;
    /**
     * 1 for registration, 2 for reset. It chooses the head texts and is sent to the server with
     * the code request.
     */
    private final int type;
    private EditText phoneExt;
    private EditText codeExt;
    private Button codeBtn;
    private Button nextBtn;

    public AccountPhoneDialog(Activity activity, RegInfo regInfo, AccountDialogBase chainDialog, int type) {
        super(activity, chainDialog);
        this.regInfo = regInfo;
        this.type = type;
        setContentView(R.layout.dialog_account_phone);
        phoneExt = (EditText) findViewById(R.id.phone_ext);
        codeExt = (EditText) findViewById(R.id.code_ext);
        codeBtn = (Button) findViewById(R.id.get_code_btn);
        nextBtn = (Button) findViewById(R.id.next_btn);
        phoneExt.addTextChangedListener(new InputTextWatcher());
        codeExt.addTextChangedListener(new InputTextWatcher());
        codeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        setBtnStatus();
    }

    @Override
    protected void initHeadView() {
        // Every type other than 1 gets the reset texts.
        if (type == 1) {
            initHeadView(R.drawable.back_blue_2x, R.string.account_title_reg, R.string.account_reg_step2, -1);
        } else {
            initHeadView(R.drawable.back_blue_2x, R.string.account_reset_pwd, R.string.account_reset_pwd_phone, -1);
        }
    }

    @Override
    protected void setBtnStatus() {
        setButtonStatus(phoneExt.length() > 0 && codeExt.length() > 0, nextBtn, R.string.account_next);
    }

    @Override
    public void onClick(View v) {
        // With an empty phone, a click on the code button matches neither branch and does nothing.
        if (v.getId() == R.id.get_code_btn && phoneExt.length() > 0) {
            // The timer re-enables the button whatever the reply, so even a failed request keeps
            // it disabled for the full minute.
            codeBtn.setEnabled(false);
            codeBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    codeBtn.setEnabled(true);
                }
            }, CODE_WAIT);
            TaskRunner.execute(mActivity, new HttpTask2() {
                @Override
                protected String doHttpWork() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("phone", phoneExt.getText().toString());
                    params.put("type", String.valueOf(type));
                    return httpGetCommon("account_common/send_verify_code", params);
                }

                @Override
                protected void onDone(String json) throws JSONException {
                    Toast.makeText(mActivity, R.string.account_code_sent, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v.getId() == R.id.next_btn) {
            regInfo.setPhone(phoneExt.getText().toString());
            regInfo.setVerifyCode(codeExt.getText().toString());
            new AccountSetPwdDialog(mActivity, regInfo, this, type).show();
        }
    }
}
