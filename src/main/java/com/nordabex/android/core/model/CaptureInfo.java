/*
 * Loads the saved code on construction and writes it back only when save is called; setCode alone
 * changes nothing on disk.
 */
package com.nordabex.android.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordabex.android.common.util.MainThreadPoster;

/**
 * The code last read by the capture (QR scanner) for entering a lesson, kept on the phone: a new
 * CaptureInfo holds what was saved last.
 */
public class CaptureInfo {
    private String code;

    public CaptureInfo() {
        code = prefs().getString("code", "");
    }

    private static SharedPreferences prefs() {
        // Needs the app context to be set; the preferences are looked up again on each use.
        return MainThreadPoster.getAppContext().getSharedPreferences("capture", Context.MODE_PRIVATE);
    }

    public void save() {
        prefs().edit().putString("code", code).apply();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
