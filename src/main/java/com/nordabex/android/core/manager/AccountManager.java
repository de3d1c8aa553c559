/*
 * Wraps AccountPref: the login state and the account are read from and written to preferences on
 * every call, so separate AccountManager instances agree.
 */
package com.nordabex.android.core.manager;

import android.content.Context;

import com.nordabex.android.core.model.Account;
import com.nordabex.android.core.model.AccountPref;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.LogUtil;

/**
 * The login state of the student on this phone.
 */
public class AccountManager {

    private final AccountPref pref;

    public AccountManager(Context context) {
        pref = new AccountPref(context);
    }

    public boolean isLoggedIn() {
        return pref.getAccount().isLoggedIn();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public void setLoginState(boolean loggedIn) {
        pref.setLoggedIn(loggedIn);
    }

    public void saveAccount(Account account) {
        pref.saveAccount(account);
    }

    /** Logs out: the session (user id and token) is dropped; the phone stays for the next login. */
    public void logout() {
        Account account = pref.getAccount();
        // A new Account has an empty password and token, user id 0 and the logged-in flag false,
        // so saving it also clears the saved password.
        Account kept = new Account();
        kept.setPhone(account.getPhone());
        pref.saveAccount(kept);
    }

    /**
     * A new password must be 6 to 16 characters and typed the same twice; otherwise the reason is
     * shown and false returned.
     */
    public boolean checkPassword(String password, String passwordAgain) {
        // Length is checked before sameness, so a five-character password that also differs is
        // reported only as too short; exactly 6 or 16 characters pass.
        if (password == null || password.length() < 6 || password.length() > 16) {
            LogUtil.showToast(R.string.error_pwd_length);
            return false;
        }
        // A null second entry never equals the first, so it is reported as not the same.
        if (!password.equals(passwordAgain)) {
            LogUtil.showToast(R.string.error_pwd_not_same);
            return false;
        }
        return true;
    }
}
