/*
 * Shows the server's how-to-get-praise page in a web view and turns link taps on that page into
 * app actions. A custom WebViewClient intercepts navigations, looks for marker strings in each
 * URL, and then uploads a new face picture, opens an invite screen, or runs a version check. With
 * the two-argument constructor, the picked picture is also shown, cropped round, in the caller's
 * ImageView.
 */
package com.nordabex.android.studentphone.ui.dialog;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.nordabex.android.core.manager.UploadManager;
import com.nordabex.android.core.manager.VersionChecker;
import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.core.ui.dialog.OptionDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.StudentApi;
import com.nordabex.android.studentphone.ui.MainActivity;
import com.nordabex.android.util.ImageLoader;

import config.CommonConfHolder;

import model.VersionInfo;

public class PraiseDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Each marker is matched with contains, so it can appear anywhere in the intercepted URL.
     */
    private final String UPLOAD_FACE = "ret:0:info:succ:opt:opt-upload-face";
    private final String INVITE_FRIEND = "ret:0:info:succ:opt:opt-invite-friend";
    private final String INVITE_BUY = "ret:0:info:succ:opt:opt-invite-buy";
    private final String UPDATE_APP = "ret:0:info:succ:opt:opt-update-app";

    private MainActivity mActivity;

    private WebView webView;
    /**
     * Null when the one-argument constructor is used; the face upload still runs then, but no
     * image view is updated.
     */
    private ImageView mImageView;

    @SuppressLint("SetJavaScriptEnabled")
    public PraiseDialog(MainActivity context) {
        super(context);
        mActivity = context;
        setContentView(R.layout.dialog_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PraiseWebViewClient());
        webView.loadUrl(StudentApi.buildUrl("common/get_praise_howto"));
    }

    public PraiseDialog(MainActivity context, ImageView imageView) {
        // Chains to the main constructor first, so the page has already started loading before
        // mImageView is set.
        this(context);
        mImageView = imageView;
    }

    @Override
    protected int getLeftResId() {
        return R.drawable.back_blue_2x;
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_how_get_prise;
    }

    @Override
    public void onClick(View v) {
    }

    private class PraiseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The four checks are separate ifs rather than else-ifs, so a URL that holds several
            // markers triggers each matching action in this order.
            if (url.contains(UPLOAD_FACE)) {
                new OptionDialog(mActivity, "stu_info/set_face", new OptionDialog.OptionCallback() {
                    @Override
                    public void onSelected(String path, Bitmap bm) {
                        // The picked file is uploaded with the web view passed along, and
                        // separately the bitmap is rounded for local display.
                        new UploadManager().upload(mContext, path, webView, null);

                        Bitmap roundBitmap = new ImageLoader(mActivity).toSpecialCircleBitmap(bm);
                        if (mImageView != null) {
                            mImageView.setImageBitmap(roundBitmap);

                        }
                    }
                }).show();

            }
            if (url.contains(INVITE_FRIEND)) {
                // The friend marker passes 0 to openInvite, while the buy marker below passes 1.
                CommonConfHolder.openInvite(mActivity, 0);
            }
            if (url.contains(INVITE_BUY)) {
                CommonConfHolder.openInvite(mActivity, 1);
            }
            if (url.contains(UPDATE_APP)) {
                // Declared final so that the anonymous callback can call handleNewVersion on this
                // same checker.
                final VersionChecker checker = new VersionChecker(mContext, "common/check_version_stu");
                checker.check(new VersionChecker.CheckCallback() {
                    @Override
                    public void hasNotNewVersion() {
                    }

                    @Override
                    public void hasNewVersion(VersionInfo info) {
                        checker.handleNewVersion(info);
                    }
                });
            }
            // Returning true for every URL means the web view never follows a link itself, and
            // URLs without any marker are not loaded at all.
            return true;
        }
    }
}
