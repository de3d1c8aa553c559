/*
 * Shows a string resource as a short toast.
 */
package com.nordabex.android.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices.
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
