/*
 * The public fields hold one lesson command, which is carried out through VideoTaskListener.
 * download starts fetching the command's video through ListenerRegistry and forwards progress and
 * completion to a VideoTaskCallback, which it only ever holds weakly.
 */
package video;

import com.nordabex.android.core.AppConfig;
import com.nordabex.android.util.ListenerRegistry;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * A command of the lesson for the synchronised video: its action ("prepare", "locate", "play",
 * "pause", "seek", "stop"), the video's address, the box it shows in (lesson coordinates), and the
 * position it had at the server's timestamp.
 */
public class VideoTask {

    /** What carries out the commands. */
    public interface VideoTaskListener {
        void togglePlay(boolean play);

        void applyVideo(VideoTask video);
    }

    /** How a download of a task's video goes. */
    public interface VideoTaskCallback {
        void onListenerCreated(String url, ListenerRegistry.DownloadListener listener);

        void onProgress(String url, int percentage);

        void onDownloaded(String url, File file, String filePath);
    }

    public String action;
    public String url;
    public boolean reset;
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * position, timestamp and receivedAt are stored as given; nothing here converts or compares
     * them.
     */
    public long position;
    public long timestamp;
    public long receivedAt;

    /**
     * Fetches the task's video once into the media folder (a file named after the address's hash);
     * a file that is there already is reported at once. The callback is held weakly: a view that
     * is gone hears nothing.
     */
    public static void download(VideoTask video, final WeakReference<VideoTaskCallback> callbackRef) {
        final File dir = AppConfig.getMediaDir();
        // The listener keeps only dir and the weak reference, and looks up the callback again on
        // every report, so a callback that goes away mid-download simply stops hearing.
        ListenerRegistry.DownloadListener listener = new ListenerRegistry.DownloadListener() {
            @Override
            public void onProgress(String url, int percent, String curProgress, long curSize) {
                VideoTaskCallback callback = callbackRef.get();
                // Negative percentages are dropped, and 100 reports the finished file instead of a
                // last progress step.
                if (callback == null || percent < 0) {
                    return;
                }
                if (percent == 100) {
                    // The name is the decimal form of the url's hashCode, which can be negative,
                    // as in a file named -123.
                    File file = new File(dir, String.valueOf(url.hashCode()));
                    callback.onDownloaded(url, file, file.getAbsolutePath());
                } else {
                    callback.onProgress(url, percent);
                }
            }
        };
        // The listener is handed out before the download starts, and the download starts even if
        // the callback is already gone.
        VideoTaskCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onListenerCreated(video.url, listener);
        }
        ListenerRegistry.getInstance().download(dir, video.url, false, listener);
    }
}
