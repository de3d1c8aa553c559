/*
 * Builds a local file name for the work's document from the work's name and the address's
 * extension, and starts a download to that file through ListenerRegistry. When the download
 * finishes, RenderScreen opens on the main thread; a failure shows a network error instead.
 */
package com.nordabex.android.core.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.nordabex.android.common.util.MainThreadPoster;
import com.nordabex.android.core.AppConfig;
import com.nordabex.android.reader.app.RenderScreen;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.ListenerRegistry;

import java.io.File;

/**
 * Opens a homework: downloads its document from its address (once, as the work's name with the
 * document's extension, in a folder of the work) and opens it in the reader, with the work's id,
 * name, whether it is only to review, its extra and its source.
 */
public class WorkNavigator {

    public static void openWork(final Context context, final int workId, final String name, final String path, final boolean forceReview,
            final String extra, final int source) {
        Toast.makeText(context, R.string.work_downloading, Toast.LENGTH_SHORT).show();
        // The last path segment: for .../files/sheet.pdf this gives sheet.pdf.
        String document = path.substring(path.lastIndexOf('/') + 1);
        File dir = new File(AppConfig.getMediaDir(), "works/" + workId);
        dir.mkdirs();
        // Keeps the document's extension on the work's name. The name "Unit 3" with sheet.pdf
        // gives Unit 3.pdf; with no dot in the segment the file is just Unit 3.
        final File file = new File(dir, name + (document.lastIndexOf('.') < 0 ? "" : document.substring(document.lastIndexOf('.'))));
        ListenerRegistry.getInstance().downloadTo(file, path, false, new ListenerRegistry.DownloadListener() {
            @Override
            public void onProgress(String url, final int percent, String curProgress, long curSize) {
                // Only 100 (finished) and -1 (failed) are acted on; progress in between is
                // ignored.
                if (percent != 100 && percent != -1) {
                    return;
                }
                // Progress may come off the main thread, so the toast and startActivity are done
                // on it.
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (percent == -1) {
                            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The reader gets the file twice: as the intent's data and as an
                        // absolute-path extra.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), context, RenderScreen.class)
                                .putExtra(RenderScreen.EXTRA_FILE_ITEM, file.getAbsolutePath()).putExtra(RenderScreen.EXTRA_WORK_ID, workId)
                                .putExtra(RenderScreen.EXTRA_WORK_NAME, name).putExtra(RenderScreen.EXTRA_REVIEW, forceReview)
                                .putExtra(RenderScreen.EXTRA_WORK_EXTRA, extra).putExtra(RenderScreen.EXTRA_WORK_SOURCE, source));
                    }
                });
            }
        });
    }
}
