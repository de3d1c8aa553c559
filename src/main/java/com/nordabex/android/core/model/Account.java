/*
 * A plain holder of the login credentials and session. AccountPref fills and stores it, and
 * setLoginData copies the session from a login answer.
 */
package com.nordabex.android.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's account on this phone: the phone and password that log in, and the session
 * (user id and token) that the login answered.
 */
public class Account {
    private String phone = "";
    private String passwordMd5 = "";
    private int userId;
    private String token = "";
    private boolean loggedIn;

    /** The login data of an answer: the answer itself, which holds "uid" and "token". */
    public static JSONObject parseLoginData(String json) throws JSONException {
        // Returns the whole answer, so setLoginData reads uid and token from its top level.
        return new JSONObject(json);
    }

    public void setLoginData(JSONObject loginData) {
        // Missing keys give 0 and an empty string. The logged-in flag is left unchanged and must
        // be set separately.
        userId = loginData.optInt("uid");
        token = loginData.optString("token");
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPasswordMd5() {
        return passwordMd5;
    }

    public void setPasswordMd5(String passwordMd5) {
        this.passwordMd5 = passwordMd5;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Package-private, so outside this package the session is set only through setLoginData.
     */
    void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    void setToken(String token) {
        this.token = token;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
