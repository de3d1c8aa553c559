/*
 * Shows the server's appoint/show_service_qa page in a web dialog titled with the service_qa
 * string; callers go through the static show, since the constructor is private.
 */
package com.nordabex.android.studentphone.ui.dialog.appoint;

import android.content.Context;

import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.StudentApi;
import com.nordabex.android.studentphone.ui.dialog.WebViewDialog;

/**
 * The questions and answers about the service, a page of the server.
 */
public class ServiceQaDialog extends WebViewDialog {

    private ServiceQaDialog(Context context) {
        super(context, R.string.service_qa, StudentApi.buildUrl("appoint/show_service_qa"));
    }

    public static void show(Context context) {
        new ServiceQaDialog(context).show();
    }
}
