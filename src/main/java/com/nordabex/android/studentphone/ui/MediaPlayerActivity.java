package com.nordabex.android.studentphone.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.nordabex.android.core.AppConfig;
import com.nordabex.android.core.ui.BaseActivity;
import com.nordabex.android.core.ui.view.DownloadingView;
import com.nordabex.android.core.ui.view.PlayerTitleBar;
import com.nordabex.android.core.ui.widget.MediaPlayerController;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.ListenerRegistry;
import com.nordabex.android.util.LogUtil;

import java.io.File;

/**
 * Plays a media URL from a local cache file, downloading it first if needed. It retries by
 * re-downloading after playback errors.
 */
public class MediaPlayerActivity extends BaseActivity {

    private static final String EXTRA_MEDIA_URL = "media_url";
    private static final String EXTRA_NAME = "name";
    private VideoView mVideoView;
    private ListenerRegistry mDownloadManager;
    private MediaPlayerController mPlayerController;
    private File mFile;
    private DownloadingView mDownloadingView;
    private String mUrl;

    public static void start(Context context, String url, String name) {
        Intent intent = new Intent(context, MediaPlayerActivity.class);
        intent.putExtra(EXTRA_MEDIA_URL, url);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        String url = getIntent().getStringExtra(EXTRA_MEDIA_URL);
        // Finishes before any view is looked up, so onDestroy must cope with a null mFile and
        // mPlayerController.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mVideoView = (VideoView) findViewById(R.id.player);
        mPlayerController = (MediaPlayerController) findViewById(R.id.media_player_controller);
        mDownloadingView = (DownloadingView) findViewById(R.id.downloading);
        mDownloadingView.setTitle(getIntent().getStringExtra(EXTRA_NAME));
        new PlayerTitleBar(this, mPlayerController,
                getIntent().getStringExtra(EXTRA_NAME), false,
                -1001, null);
        mUrl = url;
        mDownloadManager = ListenerRegistry.getInstance();
        openOrDownload();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger lift toggles the controller. All touch events are consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mPlayerController.toogle();
        }
        return true;
    }

    private void openOrDownload() {
        // The cache name is the URL's hashCode in decimal, for example "-1234567", so URLs with
        // equal hashes share a file. The in-progress check uses the same name.
        String fileName = String.valueOf(mUrl.hashCode());
        mFile = new File(getMediaDir(), fileName);
        // An in-progress download is joined rather than restarted. An existing file plays at once.
        if (mDownloadManager.isDownloading(fileName)) {
            mDownloadManager.addListener(fileName, mDownloadListener);
        } else if (mFile.exists()) {
            play();
        } else {
            mDownloadManager.download(getMediaDir(), mUrl, false, mDownloadListener);
        }
    }

    private ListenerRegistry.DownloadListener mDownloadListener = new ListenerRegistry.DownloadListener() {
        @Override
        public void onProgress(String arg, int total, String curProgress, long curSize) {
            // Progress is moved to the main thread. handleMessage treats arg1 as a percentage and
            // starts playback only at exactly 100.
            mHandler.obtainMessage(0, total, 0).sendToTarget();
        }

    };
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg1;
            mDownloadingView.setProgress(progress);
            if (progress == 100) {
                play();
            }
        }

    };

    private File getMediaDir() {
        return AppConfig.getMediaDir();
    }

    @Override
    protected void onDestroy() {
        if (mFile != null) {
            // The listener and pending progress messages are dropped so a finished download cannot
            // call play after destroy.
            mDownloadManager.removeListener(mFile.getName(), mDownloadListener);
        }
        mHandler.removeMessages(0);
        if (mPlayerController != null) {
            mPlayerController.release();
        }
        super.onDestroy();
    }

    private void play() {
        mDownloadingView.setVisibility(View.GONE);
        mVideoView.setVideoURI(Uri.fromFile(mFile));
        mPlayerController.initAndStart(new MediaPlayerController.VideoErrorListener(mVideoView) {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return mOnErrorListener.onError(mp, what, extra);
            }
        }, null);
    }

    private int mErrorCount = 0;
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The count is never reset. Errors 1 and 2 delete the file and download again. Error 3
            // returns false, so the player's own error handling applies.
            mErrorCount++;
            LogUtil.debug("MediaPlayer error " + mErrorCount);
            // retry by downloading the file again, at most twice
            if ( mErrorCount < 3) {
                mFile.delete();
                mDownloadingView.setVisibility(View.VISIBLE);
                mDownloadingView.setProgress(0);
                mDownloadManager.download(getMediaDir(), mUrl, false, mDownloadListener);
                return true;
            } else {
                return false;
            }
        }
    };

}
