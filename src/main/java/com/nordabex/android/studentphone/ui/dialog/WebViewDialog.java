/*
 * Opens a WebDialog on a URL, resolving the title from a string resource id before handing it on.
 */
package com.nordabex.android.studentphone.ui.dialog;

import android.content.Context;

import com.nordabex.android.core.ui.dialog.WebDialog;

/**
 * A web page whose title is a string resource.
 */
public class WebViewDialog extends WebDialog {

    public WebViewDialog(Context context, int titleResId, String url) {
        super(context, url, context.getString(titleResId));
    }
}
