/*
 * Maps an Account to keys of the private "account" preferences and back; each read builds a new
 * Account.
 */
package com.nordabex.android.core.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the account is kept on the phone.
 */
public class AccountPref {

    private final SharedPreferences prefs;

    public AccountPref(Context context) {
        prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public Account getAccount() {
        Account account = new Account();
        // The defaults give an empty, logged-out account when nothing has been saved.
        account.setPhone(prefs.getString("phone", ""));
        account.setPasswordMd5(prefs.getString("passwd", ""));
        account.setUserId(prefs.getInt("uid", 0));
        account.setToken(prefs.getString("token", ""));
        account.setLoggedIn(prefs.getBoolean("logged_in", false));
        return account;
    }

    public void saveAccount(Account account) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following getAccount sees the new values.
        prefs.edit().putString("phone", account.getPhone()).putString("passwd", account.getPasswordMd5())
                .putInt("uid", account.getUserId()).putString("token", account.getToken())
                .putBoolean("logged_in", account.isLoggedIn()).apply();
    }

    public void setLoggedIn(boolean loggedIn) {
        // Changes only the flag, leaving the stored session and password as they are.
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }
}
