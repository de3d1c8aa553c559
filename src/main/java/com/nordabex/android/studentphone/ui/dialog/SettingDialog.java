/*
 * Shows the app's version and, only while an account is logged in, a logout button. Logging out
 * clears the account through AccountManager and closes the dialog. If the dialog was built on a
 * BaseMainActivity, its onLogout is then called so the main screen can react.
 */
package com.nordabex.android.studentphone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nordabex.android.core.manager.AccountManager;
import com.nordabex.android.core.ui.BaseMainActivity;
import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.LogUtil;

/**
 * The settings: the app's version, and logging out (the main screen then shows its login pages).
 */
public class SettingDialog extends BaseDialog {

    public SettingDialog(final Context context) {
        super(context);
        setContentView(R.layout.dialog_setting);
        ((TextView) findViewById(R.id.version_txt)).setText(context.getString(R.string.setting_version, LogUtil.getVersionName(context)));
        View logout = findViewById(R.id.logout_btn);
        // A fresh AccountManager reads the login state once, when the dialog is built, so the
        // button keeps that visibility while the dialog stays open.
        logout.setVisibility(new AccountManager(context).isLoggedIn() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AccountManager(context).logout();
                dismiss();
                // The context is checked rather than cast because the dialog takes any Context;
                // any other context gets the logout without the callback.
                if (context instanceof BaseMainActivity) {
                    ((BaseMainActivity<?>) context).onLogout();
                }
            }
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.setting;
    }

    @Override
    protected int getLeftResId() {
        return R.drawable.back_blue_2x;
    }
}
