/*
 * Shows a server page, with JavaScript enabled, in a web dialog under a title chosen by the
 * caller, and closes when the left button is pressed. The url argument goes through
 * StudentApi.buildUrl before loading, so it is handled as input to that builder rather than loaded
 * as given.
 */
package com.nordabex.android.studentphone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.StudentApi;

public class PayAlipayDialog extends BaseDialog implements View.OnClickListener {

    private WebView webView;
    /**
     * Returned by getTitleResId, so the title text comes from the constructor's caller.
     */
    private int mTitleResId;
    private String mUrl;
    private Button report_btn;

    private LinearLayout ll2;
    private LinearLayout ll1;

    private boolean mQuizFinished;

    public PayAlipayDialog(Context context, int titleResId, String url) {
        super(context);
        mTitleResId = titleResId;
        setContentView(R.layout.dialog_webview);
        webView = (WebView) findViewById(R.id.web_view);
        // JavaScript is switched on before loadUrl so that the page's scripts can run from its
        // first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(StudentApi.buildUrl(url));
        report_btn = (Button) findViewById(R.id.report_btn);
        report_btn.setOnClickListener(this);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
    }

    @Override
    public int getLeftResId() {
        return R.drawable.back_blue_2x;
    }

    @Override
    protected int getTitleResId() {
        return mTitleResId;
    }

    @Override
    protected void onClickLeftBtn() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
    }
}
