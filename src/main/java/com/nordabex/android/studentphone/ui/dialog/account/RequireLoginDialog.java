/*
 * Base for dialogs that must give way to the login dialog. On construction each one registers a
 * callback with the RequireLoginManager singleton, and when that callback fires the dialog
 * dismisses itself and shows AccountLoginDialog.
 */
package com.nordabex.android.studentphone.ui.dialog.account;

import android.content.Context;
import android.os.Bundle;

import com.nordabex.android.core.ui.dialog.BaseDialog;

import task.RequireLoginManager;

/**
 * 需要登录时弹出窗口
 * 
 */
public abstract class RequireLoginDialog extends BaseDialog {

    private RequireLoginManager.Callback mRequireLoginCallback = new RequireLoginManager.Callback() {
        @Override
        public void onRequireLogin() {
            dismiss();
            AccountLoginDialog.showInstance(mContext);
        }
    };

    public RequireLoginDialog(Context context) {
        super(context);
        
        init();
    }

    public RequireLoginDialog(Context context, int theme) {
        super(context, theme);
        
        init();
    }
    
    private void init() {
        // 最后调用
        RequireLoginManager.getInstance().register(mRequireLoginCallback);
    }
    
    @Override
    public void dismiss() {
        // Unregisters before dismissing so a closed dialog is no longer notified; onRequireLogin
        // also goes through here.
        RequireLoginManager.getInstance().unregister(mRequireLoginCallback);
        super.dismiss();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResId() {
        return -1;
    }
}
