/*
 * Loads images by URL for ImageViews or callbacks, checking a static in-memory cache first, then a
 * file in the cache directory, and otherwise downloading over HTTP into that directory. Misses run
 * on a five-thread pool per loader; view loads decode at a quarter of the screen width, cache the
 * plain bitmap, apply an optional style and post the result through MainThreadPoster, where a URL
 * tag on the view stops stale results. Callback loads retry at full, half and quarter screen width
 * and report through LoadCallback. init sets the static screen width; while it is still 0,
 * width-based decodes do not downsample.
 */
package com.nordabex.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.nordabex.android.common.util.BitmapMemoryCache;
import com.nordabex.android.common.util.FileUtils;
import com.nordabex.android.common.util.MainThreadPoster;
import com.nordabex.android.core.AppConfig;
import com.nordabex.android.core.CoreResources;
import com.nordabex.android.util.logger.LogTags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * ImageLoader.java: 图片加载
 * 
 * 用法： 
 * 1.直接加载到ImageView :
 * mImageLoader.displayImage(url, imageview);
 * 2. 异步加载, 返回Bitmap,需要自己设置到view上
 * mImageLoader.loadImage(url, new LoadCallback() 
 *
 * </pre>
 *
 */
public class ImageLoader {

    /**
     * Static, so every ImageLoader instance shares one memory cache keyed by URL, and clearCache
     * on any instance empties it for all of them.
     */
    private static BitmapMemoryCache memoryCache = new BitmapMemoryCache();

    private File cacheDir;

    public static final int STYLE_ROUNDED_CORNER = 2;
    public static final int STYLE_RECT_BORDER = 3;
    public static final int STYLE_SPECIAL_CIRCLE = 4;
    public static final int STYLE_CROP = 5;

    private Context mContext;

    private ExecutorService executorService;

    /**
     * Set only by init; it is 0 until then, which makes decodeBitmapScaled skip downsampling and
     * decode at full size.
     */
    private static int screenWidth;

    public ImageLoader(Context context) {
        this.mContext = context;
        // Each loader gets its own pool of five threads ordered by PriorityTaskComparator, so
        // several loaders run their queues independently.
        this.executorService = new PriorityThreadPool(5);
        cacheDir = AppConfig.getCacheDir(mContext);
    }

    public ImageLoader(Context context, File cacheDir) {
        this.mContext = context;
        this.executorService = new PriorityThreadPool(5);
        this.cacheDir = cacheDir;
    }

    public static void init(Context context) {
        WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        winManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    public void displayImage(String url, ImageView imageview) {
        // Style -1 matches no branch, so the image is shown as decoded.
        displayImageWithStyle(url, imageview, -1, false);
    }

    public void displayRoundImage(String url, ImageView imageview) {
        // Style 0 has no named constant and selects toRoundBitmap; style 1 (toSnapShotBitmap) is
        // reachable only by passing 1 to displayImageWithStyle.
        displayImageWithStyle(url, imageview, 0, false);
    }

    public void displaySpecialCircleImage(String url, ImageView imageview) {
        displayImageWithStyle(url, imageview, 4, false);
    }

    public void displayBorderImage(String url, ImageView imageview) {
        displayImageWithStyle(url, imageview, STYLE_RECT_BORDER, false);
    }

    public void displayRoundedImage(String url, ImageView imageview) {
        displayImageWithStyle(url, imageview, STYLE_ROUNDED_CORNER, false);
    }

    public void displayImageWithStyle(String url, ImageView imageview, int style, boolean clear) {
        if (clear) {
            imageview.setImageResource(android.R.color.transparent);
        }

        // The tag records the url this view now wants, on a hit too. SetBitmapTask drops a late
        // result whose url no longer matches, which matters when views are reused in lists.
        imageview.setTag(url);
        // On a hit, the style is applied on the calling thread. The round, snapshot, corner,
        // border and circle styles draw into a new bitmap, so the cached plain bitmap stays
        // unchanged; if a style returns null after an allocation failure, setImageBitmap receives
        // null.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            if (style == 0) {
                bitmap = toRoundBitmap(bitmap);
            }
            if (style == 1) {
                bitmap = toSnapShotBitmap(bitmap);
            }

            if (style == ImageLoader.STYLE_ROUNDED_CORNER) {
                bitmap = toRoundedCornerBitmap(bitmap);
            }

            if (style == ImageLoader.STYLE_RECT_BORDER) {
                bitmap = toRectBorderBitmap(bitmap);
            }

            if (style == ImageLoader.STYLE_SPECIAL_CIRCLE) {
                bitmap = toSpecialCircleBitmap(bitmap);
            }

            if (style == ImageLoader.STYLE_CROP) {
                bitmap = BitmapCropper.crop(bitmap, imageview.getMeasuredWidth(), imageview.getMeasuredHeight());
            }

            imageview.setImageBitmap(bitmap);
        } else {
            // Nothing changes on a miss until the task posts back; the view keeps its current
            // image, or stays transparent if clear was set.
            ViewRequest request = new ViewRequest(url, imageview, style);
            // execute, not submit: the priority queue then holds the task itself, not a future of it
            executorService.execute(new ViewLoadTask(request));
        }
    }

    private class ViewLoadTask implements Runnable {
        ViewRequest request;
        /**
         * Creation time in milliseconds; PriorityTaskComparator runs newer tasks first, so the
         * views most recently asked for load before older queued ones.
         */
        long startTime;

        ViewLoadTask(ViewRequest request) {
            this.request = request;
            startTime = System.currentTimeMillis();
        }

        public void run() {
            try {
                // 加载一个缩略图，其实这个View还没有确定大小
                Bitmap bitmap = loadBitmapOrDownload(request.url, (screenWidth / 4));
                // The plain bitmap is what gets cached, as a hit styles what it finds.
                memoryCache.put(request.url, bitmap);
                // A null bitmap from a failed decode makes some style methods throw, which the
                // catch below logs, while others return null, which SetBitmapTask ignores; either
                // way the view keeps its current image.
                if (request.style == 0) {
                    bitmap = toRoundBitmap(bitmap);
                }
                if (request.style == 1) {
                    bitmap = toSnapShotBitmap(bitmap);
                }
                if (request.style == STYLE_ROUNDED_CORNER) {
                    bitmap = toRoundedCornerBitmap(bitmap);
                }
                if (request.style == STYLE_RECT_BORDER) {
                    bitmap = toRectBorderBitmap(bitmap);
                }

                if (request.style == STYLE_SPECIAL_CIRCLE) {
                    bitmap = toSpecialCircleBitmap(bitmap);
                }

                if (request.style == STYLE_CROP) {
                    bitmap = BitmapCropper.crop(bitmap, request.imageView.getMeasuredWidth(), request.imageView.getMeasuredHeight());
                }

                // SetBitmapTask checks the view's tag again when it runs, because the view may
                // have been given another URL while this task was queued or loading.
                MainThreadPoster.getInstance().post(new SetBitmapTask(bitmap, request));

            } catch (Throwable e) {
                // Any failure, including a download IOException, ends the request with only a log
                // entry; nothing is retried, and the view is left as it was.
                LogUtil.error("imageloader " + request.url, e);
            }
        }

    }

    private class SetBitmapTask implements Runnable {
        private Bitmap mBitmap;
        private ViewRequest request;

        public SetBitmapTask(Bitmap bitmap, ViewRequest request) {
            this.mBitmap = bitmap;
            this.request = request;
        }

        @Override
        public void run() {
            if (mBitmap != null) {
                Object imageViewUrl = request.imageView.getTag();
                // A null tag counts as unclaimed and still takes the image; a different tag means
                // a newer URL was requested for this view, so this late result is discarded.
                if (imageViewUrl == null || request.url.equals(imageViewUrl)) {
                    request.imageView.setImageBitmap(mBitmap);
                } else {
                    LogUtil.debug("imageloader " + "SetImgResourceTask return");
                }
            }
        }
    }

    public void displayImageAsync(String url, final ImageView imageView) {
        // Tagging before loadImage matters because a cache hit calls onLoaded synchronously inside
        // loadImage, and the check there compares against this tag.
        imageView.setTag(url);
        loadImage(url, new LoadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoaded(String url, Bitmap bitmap) {
                Object imageViewUrl = imageView.getTag();
                if (imageViewUrl == null || url.equals(imageViewUrl)) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    LogUtil.debug("imageloader " + "SetImgResourceTask return");
                }
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    /**
     * 当前线程 view通知要加载某个图片
     * @param url
     */
    public void loadImage(String url, LoadCallback callback) {
        if (AppConfig.DEBUG) {
            LogUtil.debug("imageloader " + "load url: " + url);
        }

        // onStart runs on the caller's thread before any lookup. On a hit, onLoaded follows
        // synchronously on that same thread; a miss delivers onLoaded or onError later through
        // MainThreadPoster.
        callback.onStart();

        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            callback.onLoaded(url, bitmap);
        } else {
            loadImageAsync(url, callback);
        }
    }

    /**
     * 提交到线程池异步加载
     */
    public void loadImageAsync(String url, LoadCallback callback) {
        ImageRequest task = new ImageRequest(url, callback);
        // submit wraps the task in a future, so PriorityTaskComparator cannot cast it and treats
        // it as equal to every other task; these loads get no newest-first ordering.
        executorService.submit(new LoadImageTask(task));
    }

    /**
     * 回调加载结果
     */
    private class DeliverBitmapTask implements Runnable {
        Bitmap bitmap;
        ImageRequest task;

        public DeliverBitmapTask(Bitmap bitmap, ImageRequest task) {
            this.bitmap = bitmap;
            this.task = task;
        }

        public void run() {
            if (bitmap != null) {
                task.callback.onLoaded(task.url, bitmap);
                BuglyLog.i(LogTags.LogCategory.image.toString(), "url " + task.url + " success ");
            } else {
                task.callback.onError(task.error);
                if (task.error != null) {
                    CrashReport.postCatchedException(task.error);
                    BuglyLog.e(LogTags.LogCategory.image.toString(), task.error.toString());
                }
            }
        }
    }

    private class LoadImageTask implements Runnable {
        ImageRequest task;

        public LoadImageTask(ImageRequest task) {
            this.task = task;
        }

        public void run() {
            Bitmap bitmap = null;

            // full screen
            try {
                // With a screenWidth of 1080, the attempts decode at targets 1080, 540 and 270. A
                // step is retried only when loadBitmapOrDownload throws, mainly a download
                // IOException, since decodeBitmapScaled catches its own errors and returns null.
                // Each retry repeats the download when no cache file was written.
                bitmap = loadBitmapOrDownload(task.url, screenWidth);
            } catch (Throwable error) {
                // half screen
                try {
                    bitmap = loadBitmapOrDownload(task.url, (screenWidth / 2));
                } catch (Throwable error2) {
                    // quarter screen
                    try {
                        bitmap = loadBitmapOrDownload(task.url, (screenWidth / 4));
                    } catch (Throwable error3) {
                        // Only the last failure is kept; the errors from the first two attempts
                        // are discarded.
                        task.error = error3;
                    }
                }
            }

            if (bitmap != null) {
                // A null result is not cached, so the next request for this URL tries the disk and
                // the network again.
                memoryCache.put(task.url, bitmap);
            }

            MainThreadPoster.getInstance().post(new DeliverBitmapTask(bitmap, task));
        }
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        memoryCache.clear();
        // Deleting the files does not affect bitmaps already handed out; later loads of the same
        // URLs download again.
        FileUtils.deleteDir(this.cacheDir.getAbsolutePath());
    }

    public Bitmap getBitmap(String url) {
        // Width 0 turns off downsampling, so a cached file decodes at full size; this returns null
        // when no cache file exists and never downloads.
        return loadCachedBitmap(url, 0);
    }

    /**
     * 从本地缓存文件加载bitmap，没有缓存则返回null
     */
    private Bitmap loadCachedBitmap(String url, int width) {
        File f = getCacheFile(url);
        if (f != null && f.exists()) {
            return decodeBitmapScaled(f.getAbsolutePath(), width);
        }
        return null;
    }

    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // Downloads even when a cache file already exists, then decodes at full size; an
            // IOException gives null.
            bitmap = downloadAndDecode(url, 0);
        } catch (IOException e) {
        }

        return bitmap;
    }

    /**
     * 下载并解码加载一个bitmap
     */
    private Bitmap downloadAndDecode(String url, int width) throws IOException {
        // The cache path is resolved before the download so the part file sits next to it; for
        // example, a thread with id 42 writes the hash name plus ".42" and then renames it.
        File f = getCacheFile(url);

        URL imageUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        InputStream is = conn.getInputStream();
        // Written to a file of this thread's own and renamed to the cache file once complete, so
        // a failed or parallel download never leaves a partial cache file.
        File part = new File(f.getPath() + "." + Thread.currentThread().getId());
        OutputStream os = new FileOutputStream(part);
        try {
            copyStream(is, os);
            os.close();
            // The stream is closed before the rename so all content is written. The renameTo
            // result is not checked; if the rename fails, finally deletes the part file and the
            // decode below finds no cache file.
            part.renameTo(f);
        } finally {
            // Closing the stream again is harmless after success and still releases it when
            // copyStream throws; part.delete only removes a leftover, because a renamed part no
            // longer exists.
            os.close();
            is.close();
            conn.disconnect();
            part.delete();
        }

        f = getCacheFile(url);

        return decodeBitmapScaled(f.getAbsolutePath(), width);
    }

    private Bitmap loadBitmapOrDownload(String url, int width) throws IOException {
        // 本地有缓存，则直接加载
        Bitmap bitmap = loadCachedBitmap(url, width);
        // A cache file that exists but fails to decode also gives null here, so it is downloaded
        // again.
        if (bitmap != null) {
            return bitmap;
        }

        // 本地没有缓存，则先下载，然后安全的加载
        return downloadAndDecode(url, width);
    }

    /**
     * 把数据从InputStream写入OutputStream.
     */
    private void copyStream(final InputStream in, final OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; neither stream is closed here, because
        // the caller owns both.
        byte[] b = new byte[1024];
        int len = 0;
        while ((len = in.read(b, 0, b.length)) != -1) {
            out.write(b, 0, len);
        }
    }

    /**
     * 转换图片成圆形
     * 
     * @param bitmap 传入Bitmap对象
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int roundPx;
        // The side is the smaller dimension; for example, a 300x200 input gives a 200x200 output.
        if (width <= height) {
            roundPx = width;
        } else {
            roundPx = height;
        }

        Bitmap output;
        try {
            output = Bitmap.createBitmap(roundPx, roundPx, Config.ARGB_8888);
        } catch (Throwable e) {
            LogUtil.error("imageloader " + "toRoundBitmap", e);
            // An allocation failure, such as OutOfMemoryError, returns null instead of throwing,
            // so callers must handle a null result.
            return null;
        }

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);//设置防止锯齿

        canvas.drawCircle(roundPx / 2.0f, roundPx / 2.0f, roundPx / 2.0f, paint);

        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

        // The source is drawn unscaled at the origin, so SRC_IN keeps only the part under the
        // circle: for 300x200, that is the left 200 columns, not the centre.
        canvas.drawBitmap(bitmap, new Matrix(), paint);

        return output;
    }

    /**
     * 转换图片成圆形，并在图片上叠加一个特殊颜色的圆
     *
     * @param bitmap 传入Bitmap对象
     */
    public Bitmap toSpecialCircleBitmap(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int roundPx;
        if (width >= height) {
            roundPx = height;
        } else {
            roundPx = width;
        }

        Bitmap output;
        try {
            // Unlike toRoundBitmap, the output keeps the full input size; everything outside the
            // circle in the top-left square stays transparent.
            output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        } catch (Throwable e) {
            LogUtil.error("imageloader " + "toRoundBitmapSpecial", e);
            return null;
        }

        Canvas canvas = new Canvas(output);

        // The mask is a mutable ARGB copy, because a Canvas needs a mutable bitmap and the tint
        // must not be painted onto the input, which may be the cached bitmap.
        Bitmap bitmapMask = bitmap.copy(Config.ARGB_8888, true);

        Canvas maskCanvas = new Canvas(bitmapMask);
        Paint paintT = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskCanvas.drawBitmap(bitmap, new Matrix(), paintT);
        Paint pCircleInside = new Paint();
        pCircleInside.setAntiAlias(true);
        pCircleInside.setColor(mContext.getResources().getColor(CoreResources.ColorIds.circle_special));
        pCircleInside.setStyle(Paint.Style.FILL);
        // The tint circle has its centre at 5/4 of the side and a radius of half the side; for
        // example, side 200 gives centre (100, 250) covering y 150 to 350, so only the band from
        // 150 to 200 inside the round area is tinted.
        maskCanvas.drawCircle(roundPx / 2.0f, roundPx * 5 / 4.0f, roundPx / 2.0f, pCircleInside);

        canvas.drawCircle(roundPx / 2.0f, roundPx / 2.0f, roundPx / 2.0f, paintT);

        paintT.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

        canvas.drawBitmap(bitmapMask, new Matrix(), paintT);

        // Only the copy is recycled, once it has been drawn into output; the input bitmap is left
        // alone.
        bitmapMask.recycle();

        return output;
    }

    /**
     * 转换图片成圆角的
     * 
     * @param bitmap
     */
    public Bitmap toRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output;
        try {
            // Both sides come from the width, so the output is square: a 200x300 input gives
            // 200x200 showing the top 200 rows, and a 300x200 input leaves the bottom 100 rows
            // transparent.
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Config.ARGB_8888);
        } catch (Throwable e) {
            LogUtil.error("imageloader " + "getRoundedCornerBitmap", e);
            return null;
        }
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();

        // The fill shape is inset by 1px and uses an 8px corner radius in raw pixels, not scaled
        // by density.
        RectF rectF = new RectF(1, 1, bitmap.getWidth() - 1, bitmap.getWidth() - 1);

        int roundPx = 8;
        paint.setAntiAlias(true); // 设置画笔的锯齿效果
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

        canvas.drawBitmap(bitmap, new Matrix(), paint);

        // 边框
        Paint pBoderOutside = new Paint(Paint.ANTI_ALIAS_FLAG);
        pBoderOutside.setStyle(Paint.Style.STROKE);
        pBoderOutside.setColor(mContext.getResources().getColor(CoreResources.ColorIds.spliter));

        // The stroke width is density plus 0.5, for example 3.5px at density 3, and rectF2 is
        // inset by half of it so the whole border lies inside the bitmap.
        float strokeWidth = mContext.getResources().getDisplayMetrics().density + 0.5f;
        pBoderOutside.setStrokeWidth(strokeWidth);

        RectF rectF2 = new RectF(strokeWidth / 2, strokeWidth / 2, bitmap.getWidth() - strokeWidth / 2, bitmap.getWidth() - strokeWidth / 2);

        canvas.drawRoundRect(rectF2, roundPx, roundPx, pBoderOutside);
        return output;
    }

    /**
     * 转换图片成矩形带边框的
     *
     * @param bitmap
     */
    public Bitmap toRectBorderBitmap(Bitmap bitmap) {
        Bitmap output;
        try {
            // Same size as the input; the picture is copied pixel for pixel, and a border is drawn
            // on top.
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        } catch (Throwable e) {
            LogUtil.error("imageloader " + "getRectBorderBitmap", e);
            return null;
        }
        Canvas canvas = new Canvas(output);

        final int color = mContext.getResources().getColor(CoreResources.ColorIds.spliter);
        final Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);

        canvas.drawBitmap(bitmap, rect, rect, paint);

        paint.setColor(color);
        paint.setStrokeWidth(LogUtil.dpToPx(1.0f, mContext.getResources()));
        paint.setStyle(Paint.Style.STROKE);
        // A stroke is centred on the rectangle's edges, and rectF matches the bitmap bounds, so
        // the outer half of the border falls outside the canvas and only the inner half shows.
        canvas.drawRect(rectF, paint);

        return output;
    }

    /**
     * bitmap centered and cropped into a 180x180 snapshot
     * 
     * @param bitmap
     */
    private Bitmap toSnapShotBitmap(Bitmap bitmap) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int src_left, src_top;
        int dst_left, dst_top;

        final int SIDE = 180;
        final int w, h;

        Bitmap output;
        try {
            output = Bitmap.createBitmap(SIDE, SIDE, Config.ARGB_8888);
        } catch (Throwable e) {
            LogUtil.error("imageloader " + "getSnapShot", e);
            return null;
        }
        Canvas canvas = new Canvas(output);

        // Each axis is handled on its own: a side of up to 180 is centred with transparent
        // margins, and a longer one is centre-cropped to 180. For example, 400x100 gives src_left
        // 110 and dst_left 0, and h 100 with dst_top 40.
        if (SIDE >= bw) {
            w = bw;
            src_left = 0;
            dst_left = (SIDE - w) / 2;
        } else {
            w = SIDE;
            src_left = (bw - w) / 2;
            dst_left = 0;
        }

        if (SIDE >= bh) {
            h = bh;
            src_top = 0;
            dst_top = (SIDE - h) / 2;
        } else {
            h = SIDE;
            src_top = (bh - h) / 2;
            dst_top = 0;
        }

        final Paint paint = new Paint();
        final Rect rect = new Rect(dst_left, dst_top, dst_left + w, dst_top + h);
        final Rect srcrect = new Rect(src_left, src_top, src_left + w, src_top + h);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, 1, 1, paint);

        // The grey rounded rect only marks the target area; SRC_IN replaces it with the image and
        // leaves the rest transparent.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

        canvas.drawBitmap(bitmap, srcrect, rect, paint);

        // The input bitmap is the cached one, so it is left for the cache and not recycled.

        return output;
    }

    private static class PriorityTaskComparator implements Comparator<Runnable> {
        public int compare(Runnable r1, Runnable r2) {
            return compareTasks(r1, r2);
        }

        /**
         * The order is inverted: the newer task, with the larger startTime, compares lower and so
         * sits at the head of the PriorityBlockingQueue, which gives newest-first. Any pair that
         * is not two ViewLoadTasks, including futures from submit, compares equal.
         */
        public int compareTasks(Runnable r1, Runnable r2) {
            try {
                ViewLoadTask p1 = (ViewLoadTask) r1;
                ViewLoadTask p2 = (ViewLoadTask) r2;

                long z = p1.startTime - p2.startTime;
                if (z > 0) {
                    return (-1);
                } else if (z < 0) {
                    return (+1);
                } else {
                    return (0);
                }
            } catch (ClassCastException e) {
                return (0);
            }
        }
    }

    private static class PriorityThreadPool extends ThreadPoolExecutor {
        public PriorityThreadPool(final int maxThreads) {
            // Core and maximum sizes are equal. While fewer than five threads exist, a new task
            // starts a thread at once without queueing; after that, tasks wait in the unbounded
            // priority queue, whose 5 is only its initial capacity.
            super(maxThreads, //
                    maxThreads, //
                    0L, TimeUnit.MILLISECONDS, //
                    new PriorityBlockingQueue<Runnable>(maxThreads, new PriorityTaskComparator()));
        }
    }

    private static class ViewRequest {
        public String url;
        public ImageView imageView;
        public int style;

        public ViewRequest(String url, ImageView imageView, int style) {
            this.url = url;
            this.imageView = imageView;
            this.style = style;
        }
    }

    private static class ImageRequest {
        public String url;
        public LoadCallback callback;
        public Throwable error;

        public ImageRequest(String url, LoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }
    }

    public interface LoadCallback {
        void onStart();

        void onLoaded(String url, Bitmap bitmap);

        void onError(Throwable error);
    }

    private File getCacheFile(String url) {
        // A URL that is an existing local path is used as the file itself, so loadCachedBitmap
        // decodes it directly without copying or downloading.
        File f = new File(url);
        if (!f.exists()) {
            // Otherwise, the name is the decimal hashCode, which can start with a minus sign, plus
            // ".jpg" only when DEBUG is set, so debug and release builds name the same URL
            // differently.
            String filename = String.valueOf(url.hashCode());
            if (AppConfig.DEBUG) {
                filename += ".jpg";
            }
            f = new File(this.cacheDir, filename);
        }
        return f;
    }

    public static Bitmap decodeFileWithScreenWidth(File file) {
        return decodeFileWithWidth(file, screenWidth);
    }

    public static Bitmap decodeFileWithWidth(File file, int width) {
        return decodeBitmapScaled(file.getAbsolutePath(), width);
    }

    public static Bitmap decodeFile(String filePath) {
        return decodeBitmapScaled(filePath, screenWidth);
    }

    public static Bitmap decodeBitmapScaled(String filePath, int targetWidth) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A 16 KB scratch buffer for the decoder; the first pass with inJustDecodeBounds only
        // fills outWidth and outHeight, without allocating pixels.
        opts.inTempStorage = new byte[16 * 1024];
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);

        opts.inJustDecodeBounds = false;
        if (targetWidth > 0) {
            // Integer division plus one: outWidth 1080 with target 270 gives 5, and 200 with 270
            // gives 1, which means no shrinking. BitmapFactory rounds the value down to a power of
            // two, so 5 acts as 4.
            opts.inSampleSize = opts.outWidth / targetWidth + 1;
        }

        Bitmap bitmap = null;
        try {
            // Errors, including OutOfMemoryError, are logged and give null, so callers never see a
            // decode exception.
            bitmap = BitmapFactory.decodeFile(filePath, opts);
        } catch (Throwable e) {
            LogUtil.debug("ImageUtil decodeFile exception: " + e.getMessage());
        }

        return bitmap;
    }
}
