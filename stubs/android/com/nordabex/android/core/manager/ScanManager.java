package com.nordabex.android.core.manager;

import android.content.Context;

/**
 * Stand-in for the QR scanner and its camera, which cannot be had: it shows a plain message naming
 * what it would do.
 */
public class ScanManager {

    public static void start(Context context, String code) {
        LaunchManager.show(context, "扫码替身：处理扫到的码 " + code);
    }

    public static void startScanner(Context context) {
        LaunchManager.show(context, "扫码替身：打开扫码");
    }
}
