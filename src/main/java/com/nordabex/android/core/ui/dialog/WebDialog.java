/*
 * Shows a url in a WebView under the bar, with the given title. JavaScript is on, and the left
 * arrow and the back key close the dialog.
 */
package com.nordabex.android.core.ui.dialog;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordabex.android.studentphone.R;

/**
 * A web page under a title bar whose back button closes it.
 */
public class WebDialog extends BaseDialog {

    public WebDialog(Context context, String url, String title) {
        super(context);
        setContentView(R.layout.dialog_web);
        // Works because setContentView has already built titleView. Title resource 0 leaves it
        // free for this text.
        setTitle(title);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLeftResId() {
        return R.drawable.back_blue_2x;
    }
}
