/*
 * Shows a video that is downloaded on request and kept in step with a remote timeline. The host
 * pushes VideoTask commands into applyVideo and togglePlay. applyVideo records the task, may reset
 * and reposition the player, and starts a download whose progress and completion return through a
 * weakly held callback as messages to mVideoHandler. On completion, and only for the latest task's
 * URL, the handler loads the file, positions the draggable container and seeks to a position
 * derived from the host's server time. mLastVideo, mLastVideoPlay, mPendingPrepare and
 * mPlaybackPlaying carry state between these calls, and stop requests also pass through the
 * handler.
 */
package com.nordabex.android.core.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordabex.android.core.AppConfig;
import com.nordabex.android.core.CoreResources;
import com.nordabex.android.core.ui.widget.DragScaleContainer;
import com.nordabex.android.core.ui.widget.FixedSizeVideoView;
import com.nordabex.android.util.ListenerRegistry;
import com.nordabex.android.util.LogUtil;

import video.VideoConstants;
import video.VideoTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载并同步播放视频的View
 */
public class BVideoView extends RelativeLayout implements VideoTask.VideoTaskListener {

    private static final int MSG_VIDEO_DOWNLOADING = 0;
    private static final int MSG_VIDEO_DOWNLOADED = 1;
    private static final int MSG_VIDEO_STOP = 2;
    private static final int MSG_VIDEO_ERROR = 3;

    FixedSizeVideoView mVideoView;
    TextView mProgressTextView;

    DragScaleContainer mDragScaleContainer;


    // listener
    private VideoTask.VideoTaskCallback mVideoCallback;
    /**
     * Download listeners by URL, added when a download creates one and removed when it completes;
     * release unregisters whatever is still here.
     */
    private Map<String, ListenerRegistry.DownloadListener> mListeners = new HashMap<String, ListenerRegistry.DownloadListener>();
    /**
     * Most recent task from applyVideo; download results for any other URL are not acted on.
     */
    private VideoTask mLastVideo = null;
    /**
     * Last play, pause or seek task; togglePlay only drives the player when this task's action is
     * play.
     */
    private VideoTask mLastVideoPlay = null;

    private VideoHost mActivityContext = null;

    /**
     * Set when applyVideo resets the player, so the download handler still loads the file if a
     * play, pause or seek task replaced mLastVideo in the meantime.
     */
    private boolean mPendingPrepare = false;

    /**
     * Last value given to togglePlay; decides start versus pause and whether the receive delay is
     * added when seeking.
     */
    private boolean mPlaybackPlaying = false;

    /**
     * 视频所在的宿主
     */
    public interface VideoHost {
        long getServerTime(VideoTask video, boolean play);
        boolean isPlaying();
        boolean isValid();
        void onPlaybackPrepared();
    }

    /**
     * 处理回调
     */
    private static class WeakVideoCallback implements VideoTask.VideoTaskCallback {
        /**
         * Weak, so a pending download does not keep the view alive; callbacks that arrive after
         * the view is collected are dropped.
         */
        private WeakReference<BVideoView> viewRef;

        public WeakVideoCallback(BVideoView view) {
            this.viewRef = new WeakReference<BVideoView>(view);
        }

        @Override
        public void onListenerCreated(String url, ListenerRegistry.DownloadListener listener) {
            BVideoView view = viewRef.get();
            if (view != null) {
                view.mListeners.put(url, listener);
            }
        }

        @Override
        public void onProgress(String url, int percentage) {
            BVideoView view = viewRef.get();
            if (view != null) {
                // Posts to the view's handler, so the progress text is updated on the handler's
                // thread.
                view.mVideoHandler.obtainMessage(MSG_VIDEO_DOWNLOADING, new Pair(url, percentage)).sendToTarget();
            }
        }

        @Override
        public void onDownloaded(String url, File file, String filePath) {
            BVideoView view = viewRef.get();
            if (view != null) {
                // The finished download no longer needs its listener, so release will not
                // unregister it.
                view.mListeners.remove(url);
                view.mVideoHandler.obtainMessage(MSG_VIDEO_DOWNLOADED, new Pair(url, file)).sendToTarget();
            }
        }
    }

    public BVideoView(Context context) {
        super(context);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mVideoView = (FixedSizeVideoView) findViewById(CoreResources.id.video_view);
        // Places the video surface above the window so the rest of the layout does not cover it.
        mVideoView.setZOrderOnTop(true);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback is always muted and looping.
                mp.setVolume(0, 0);
                mp.setLooping(true);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mVideoHandler.obtainMessage(MSG_VIDEO_ERROR, what, extra).sendToTarget();
                // Returning true marks the error as handled, so MediaPlayer does not go on to
                // report completion.
                return true;
            }
        });
        mDragScaleContainer = (DragScaleContainer) findViewById(CoreResources.id.video_container);
        mDragScaleContainer.setCallback(new DragScaleContainer.DragCallback() {
            @Override
            public void onLayoutChanged(DragScaleContainer view, boolean draggable) {
                LogUtil.debugf("bvideoview dragscalecallback %d %d %d %d", view.getLeft(), view.getTop(), view.getCutWidth(), view.getCutHeight());
                int border = view.getOffset();
                // Insets the video by the container's border on every side; when the container is
                // no longer draggable, the surface size is also fixed to its cut size.
                mVideoView.layout(border, border, view.getWidth() - border, view.getHeight() - border);
                if (!draggable) {
                    mVideoView.setFixedSize(view.getCutWidth(), view.getCutHeight());
                }
            }
        });
        mProgressTextView = (TextView) findViewById(CoreResources.id.txt_progress);
        mVideoCallback = new WeakVideoCallback(this);
    }

    public void setActivityContext(VideoHost activityContext) {
        this.mActivityContext = activityContext;
    }

    public void release() {
        for (Map.Entry<String, ListenerRegistry.DownloadListener> entry:mListeners.entrySet()) {
            // Each listener is unregistered under the string form of its URL's hashCode; clearing
            // the host afterwards stops later seeks and prepared notices.
            ListenerRegistry.getInstance().removeListener(String.valueOf(entry.getKey().hashCode()), entry.getValue());
        }
        mActivityContext = null;
    }

    @Override
    public void togglePlay(boolean play) {
        LogUtil.debugf("bvideoview togglePlay %s", play);
        // Only a play task is started or paused here, but the flag is stored in every case so a
        // later download completion can follow it.
        if (mLastVideoPlay != null && "play".equals(mLastVideoPlay.action)) {
            if (play) {
                mVideoView.start();
            } else {
                mVideoView.pause();
            }
        }
        mPlaybackPlaying = play;
    }

    @Override
    public void applyVideo(VideoTask video) {
        LogUtil.debugf("bvideoview applyvideo %s %s", video.action, video.url);
        // Switching to another URL stops the current playback at once; the same URL keeps playing.
        if (mLastVideo != null && !mLastVideo.url.equals(video.url)) {
            mVideoView.stopPlayback();
        }
        mLastVideo = video;
        // A reset task always prepares and relocates, whatever its action.
        boolean prepare = video.reset;
        boolean locate = video.reset;
        switch (video.action) {
            // prepare falls through into locate, so it sets both flags; locate alone only moves
            // the container.
            case "prepare":
                prepare = true;
            case "locate":
                locate = true;
                break;
            case "play":
            case "pause":
            case "seek":
                mLastVideoPlay = video;
                break;
            // stop clears the play task and posts the stop message, and no download is started.
            case "stop":
                mLastVideoPlay = null;
                stop();
                return;
            default:
                break;
        }
        if (prepare) {
            mProgressTextView.setText("");
            mVideoView.stopPlayback();
            mVideoView.setBackgroundColor(Color.BLACK);
            // A reset or hidden player is shown; a non-reset prepare on a visible player hides it
            // until the download completes and shows it again.
            if (video.reset || mVideoView.getVisibility() != View.VISIBLE) {
                mVideoView.setVisibility(View.VISIBLE);
            } else {
                mVideoView.setVisibility(View.INVISIBLE);
            }
            setVisibility(View.VISIBLE);
            mVideoView.seekTo(0);
            mPendingPrepare = true;
        }
        if (locate) {
            locate(video.x, video.y, video.width, video.height);
        }
        // Time of receipt, later used to add the delay between receiving the task and finishing
        // the download.
        video.receivedAt = System.currentTimeMillis();
        // Every task other than stop downloads its URL; the callback is passed weakly.
        VideoTask.download(video, new WeakReference<>(mVideoCallback));
    }

    /**
     * Converts task coordinates to view pixels: divide by VideoConstants.scale, add the offsets,
     * then grow by the border on each side. With scale 2, offsets 0 and border 5, x 100 and width
     * 200 give left 45 and width 110.
     */
    private void locate(int x, int y, int width, int height) {
        LogUtil.debugf("bvideoview locate measure %d %d %d %d", x, y, width, height);
        float ratio = VideoConstants.scale;
        int border = mDragScaleContainer.getOffset();
        int left = (int) (x / ratio + VideoConstants.offsetX) - border;
        int top = (int) (y / ratio + VideoConstants.offsetY) - border;
        int width2 = (int) (width / ratio) + border * 2;
        int height2 = (int) (height / ratio) + border * 2;
        LogUtil.debugf("bvideoview locate real %d %d %d %d", left, top, width2, height2);
        mDragScaleContainer.setLayout(left, top, width2, height2);
    }

    /**
     * Created with the looper of the thread that builds the view; every player and UI change from
     * downloads runs here.
     */
    private Handler mVideoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_VIDEO_DOWNLOADING) {
                Pair<String, Integer> downloadingVideo = (Pair<String, Integer>) msg.obj;
                LogUtil.debugf("bviewview videohandler downloading %d %s", downloadingVideo.second, downloadingVideo.first);
                String url = downloadingVideo.first;
                if (mLastVideo != null && url.equals(mLastVideo.url)) {
                    mProgressTextView.setText("视频同步中" + downloadingVideo.second + "%");
                }
            } else if (msg.what == MSG_VIDEO_DOWNLOADED) {
                Pair<String, File> downloadedVideo = (Pair<String, File>) msg.obj;
                LogUtil.debugf("bvideoview videohandler downloaded %s", downloadedVideo.first);
                String url = downloadedVideo.first;
                // Completions for a URL other than the latest task's are only logged.
                if (mLastVideo != null && url.equals(mLastVideo.url)) {
                    mProgressTextView.setText("");
                    VideoTask video = mLastVideo;

                    // Unlike applyVideo, prepare does not fall through to locate here, since
                    // applyVideo already moved the container; only a reset relocates again.
                    boolean prepare = video.reset;
                    boolean locate = video.reset;
                    boolean seek = false;
                    switch (video.action) {
                        case "prepare":
                            prepare = true;
                            break;
                        case "locate":
                            // 已经在applyVideo中locate
                            break;
                        case "play":
                        case "pause":
                        case "seek":
                            seek = true;
                            break;
                        case "stop":
                        default:
                            break;
                    }
                    String durationStr = null;
                    // mPendingPrepare covers a reset whose task was replaced before the download
                    // finished.
                    if (prepare || mPendingPrepare) {
                        LogUtil.debugf("bvideoview videohandler prepare %s", downloadedVideo.second.getAbsolutePath());
                        mVideoView.setVisibility(View.VISIBLE);
                        mVideoView.setVideoURI(Uri.fromFile(downloadedVideo.second));
                        mVideoView.seekTo(0);
                        // The path stored as tag is the file the error branch deletes.
                        mVideoView.setTag(downloadedVideo.second.getAbsolutePath());
                        MediaMetadataRetriever metadata = new MediaMetadataRetriever();
                        try {
                            metadata.setDataSource(downloadedVideo.second.getAbsolutePath()); // 可能会出错
                            // The frame at 1 microsecond becomes the background shown before
                            // playback, and the duration string, in milliseconds, is kept as a
                            // fallback for seeking; any failure only loses these two.
                            Bitmap bitmap = metadata.getFrameAtTime(1);
                            durationStr = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            mVideoView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        } catch (Exception ex) {
                            LogUtil.error("bvideoview videohandler prepare error", ex);
                        } finally {
                            try {
                                metadata.release();
                            } catch (Exception ex) {
                                LogUtil.error("bvideoview videohandler release error", ex);
                            }
                        }
                        mPendingPrepare = false;
                    }
                    if (locate) {
                        locate(video.x, video.y, video.width, video.height);
                    }

                    // Seeking needs a host that is valid, or debug mode; otherwise the player
                    // stays where prepare left it.
                    if (seek && mActivityContext != null
                            && (mActivityContext.isValid() || AppConfig.DEBUG)) {
                        if ("play".equals(video.action)) {
                            // When the host is playing, the view follows the last togglePlay
                            // value; otherwise a play task always starts.
                            if (mActivityContext.isPlaying()) {
                                if (mPlaybackPlaying) {
                                    mVideoView.start();
                                } else {
                                    mVideoView.pause();
                                }
                            } else {
                                mVideoView.start();
                            }
                        } else if ("pause".equals(video.action)) {
                            mVideoView.pause();
                        }
                        long progress = video.position;
                        long serverTime = mActivityContext.getServerTime(video, mPlaybackPlaying);
                        // At or below 10000 the server time is not used, and the seek goes to the
                        // task's position unchanged.
                        if (serverTime > 10000L) {
                            long offset = System.currentTimeMillis() - video.receivedAt;
                            // diff is server time minus the task timestamp, plus the
                            // receive-to-download delay when host and view are both playing and
                            // the delay is under 3000 ms. Example: position 5000, timestamp
                            // 100000, serverTime 102000 and delay 500 give diff 2500 and progress
                            // 7500.
                            long diff = serverTime - video.timestamp + ((mActivityContext.isPlaying() && mPlaybackPlaying && offset < 3000L) ? offset : 0L);
                            progress = video.position + diff;
                            long duration = mVideoView.getDuration();
                            LogUtil.debugf("bvideoview videohandler seek serverTime=%d progress=%d diff=%d offset=%d duration=%d durationMeta=%s",
                                    serverTime, progress, diff, offset, duration, durationStr);
                            // If the player reports no duration yet, the metadata string is
                            // parsed; a parse failure leaves 0, which skips wrapping.
                            if (duration <= 0L && !TextUtils.isEmpty(durationStr)) {
                                try {
                                    duration = Long.parseLong(durationStr);
                                } catch (Exception e) {
                                    duration = 0L; // 从metadata里看不到duration
                                }
                            }
                            if (duration > 0L) {
                                // Wraps a looping video: with duration 4000, progress 9500 becomes
                                // 5500 and then 1500. A negative result, from a server time before
                                // the timestamp, is clamped to 0.
                                while (progress > duration) {
                                    progress -= duration;
                                }
                                if (progress < 0L) {
                                    progress = 0L;
                                }
                            }
                        }
                        // The position is cast to int milliseconds for seekTo.
                        mVideoView.seekTo((int) progress);
                    }
                    // Tells the host playback is ready after each reset or prepare download,
                    // whether or not a seek happened.
                    if ((video.reset || "prepare".equals(video.action)) &&
                            mActivityContext != null) {
                        mActivityContext.onPlaybackPrepared();
                    }
                } else if (mLastVideo != null) {
                    LogUtil.debugf("bvideoview videohandler error: %s != %s", mLastVideo.url, url);
                } else {
                    LogUtil.debug("bvideoview videohandler error without last video");
                }
            } else if (msg.what == MSG_VIDEO_STOP) {
                // Forgets both tasks so later download results are not acted on, and hides both
                // the player and the whole view.
                mLastVideo = null;
                mLastVideoPlay = null;
                mVideoView.stopPlayback();
                mVideoView.setVisibility(View.INVISIBLE);
                setVisibility(View.INVISIBLE);
            } else if (msg.what == MSG_VIDEO_ERROR) {
                LogUtil.debugf("bvideoview onerror %d %d", msg.arg1, msg.arg2);
                // Deletes the file recorded as tag during prepare, then shows an error text where
                // the progress was.
                File file = new File((String) mVideoView.getTag());
                if (file.exists()) {
                    file.delete();
                }
                mProgressTextView.setText("播放错误");
            }
        }
    };

    public void stop() {
        // Posted rather than run inline, so the stop runs on the handler's thread after messages
        // already queued.
        mVideoHandler.sendEmptyMessage(MSG_VIDEO_STOP);
    }

}
