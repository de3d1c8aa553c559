/*
 * Lists the document's visible annotations in a popup, filling the list page by page from a
 * background thread. show() sizes the popup, empties the list and, when there is at least one
 * page, starts a worker that fetches each page's annotations from the comment source and posts
 * them to the UI thread. There the non-hidden annotations are appended and loadingPageNum
 * advances. A footer under the list reports progress and the comment count through updateProgress,
 * which always does its view work on the UI thread. Tapping a row moves the render view to that
 * annotation, and dismissing the popup or clearing the list stops the worker through stopLoading.
 */
package com.nordabex.android.reader.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordabex.android.app.RenderView;
import com.nordabex.android.studentphone.R;

import java.util.Vector;

import pdf.Annotation;
import pdf.CommentSource;

public class CommentsPopup extends ActionBarPopup {
    /**
     * Draws a square marker icon for one annotation, choosing a bitmap and any overlay strokes
     * from the numeric type and using color as a tint or stroke colour. A type not handled by any
     * branch draws nothing.
     */
    private class CommentMarkerDrawable extends Drawable {

        /**
         * Drawn as given; the adapter ORs in 0xff000000 before passing it, so it is fully opaque.
         */
        private int color;
        private int type;
        private int size;

        CommentMarkerDrawable(Context context, int type, int color) {
            this.color = color;
            this.type = type;
            // Side length in pixels, used for the intrinsic size, the destination square and all
            // stroke coordinates.
            this.size = UiUtils.dpToPx(context, 36);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.save();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Integer division, so for size 72 the stroke is 6 px wide (72 / 11 = 6).
            paint.setStrokeWidth(size / 11);
            paint.setStrokeCap(Cap.ROUND);
            paint.setStyle(Style.FILL);
            // Every bitmap is scaled into this square whatever its own dimensions.
            Rect r = new Rect(0, 0, size, size);
            Resources res = activity.getResources();
            // The icon is chosen by the annotation type; some icons are tinted or marked with the annotation color
            if (type == 11 || type == 14 || type == 10
                    || type == 13 || type == 15 || type == 16
                    || type == 12 || type == 1) {
                // Each type in the condition above maps to a resource, so the -1 sentinel is
                // always replaced.
                int drawableId = -1;
                if (type == 11) drawableId = R.drawable.aliwx_comment_l_orange_press;
                else if (type == 14) drawableId = R.drawable.aliwx_comment_middle_n;
                else if (type == 10) drawableId = R.drawable.aliwx_comment_middle_p;
                else if (type == 13) drawableId = R.drawable.aliwx_comment_r;
                else if (type == 15) drawableId = R.drawable.aliwx_comment_r_green;
                else if (type == 16) drawableId = R.drawable.aliwx_comment_r_green_bg;
                else if (type == 12) drawableId = R.drawable.aliwx_comment_r_green_press;
                else if (type == 1) drawableId = R.drawable.aliwx_comment_r_orange;
                if (drawableId != -1) {
                    Bitmap bm = BitmapFactory.decodeResource(res, drawableId);
                    // Canvas needs a mutable bitmap, hence the ARGB_8888 copy; MULTIPLY then
                    // scales each pixel's channels by the tint colour.
                    Bitmap bm2 = bm.copy(Config.ARGB_8888, true);
                    new Canvas(bm2).drawColor(color, PorterDuff.Mode.MULTIPLY);
                    canvas.drawBitmap(bm2, null, r, paint);
                    // Both bitmaps are freed here because draw decodes them again on every call.
                    bm.recycle();
                    bm2.recycle();
                }
            } else if (type == 4 || type == 2 || type == 5
                    || type == 6 || type == 3) {
                // These five types share one base bitmap and differ only in the strokes drawn over
                // it in the annotation colour.
                Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.aliwx_comment_r_orange_press);
                canvas.drawBitmap(bm, null, r, paint);
                bm.recycle();
                paint.setColor(color);
                // Coordinates sit on an 11-unit grid; for size 66 this type-4 line runs from (12,
                // 33) to (54, 33).
                if (type == 4)
                    canvas.drawLine(2 * size / 11, size / 2, 9 * size / 11, size / 2, paint);
                else if (type == 2) {
                    // The band covers the middle half of the icon and is multiplied onto it, so
                    // for size 66 it spans y 16 to 49.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                    canvas.drawRect(0, size / 4, size, 3 * size / 4, paint);
                } else if (type == 5) {
                    // Two strokes through grid points (7,9), (8,8) and (9,9) form a small peak
                    // near the bottom-right corner.
                    canvas.drawLine(7 * size / 11, 9 * size / 11, 8 * size / 11, 8 * size / 11, paint);
                    canvas.drawLine(8 * size / 11, 8 * size / 11, 9 * size / 11, 9 * size / 11, paint);
                } else if (type == 6) {
                    canvas.drawLine(2 * size / 11, size / 2, 9 * size / 11, size / 2, paint);
                    canvas.drawLine(7 * size / 11, 9 * size / 11, 8 * size / 11, 8 * size / 11, paint);
                    canvas.drawLine(8 * size / 11, 8 * size / 11, 9 * size / 11, 9 * size / 11, paint);
                } else {
                    // Only type 3 reaches this branch, and it draws a line at 9/11 of the height.
                    canvas.drawLine(2 * size / 11, 9 * size / 11, 9 * size / 11, 9 * size / 11, paint);
                }
            } else if (type == 9) {
                Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.aliwx_comment_l_press);
                canvas.drawBitmap(bm, null, r, paint);
                bm.recycle();
            } else if (type == 18) {
                paint.setColor(color);
                canvas.drawLine(2 * size / 11, 10 * size / 11, 9 * size / 11, 10 * size / 11, paint);
                // The line is drawn first in the annotation colour, then the bitmap is drawn over
                // it with full alpha, so the bitmap can cover parts of the line.
                paint.setAlpha(255);
                Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.aliwx_comment_r_bg);
                canvas.drawBitmap(bm, null, r, paint);
                bm.recycle();
            } else if (type == 17) {
                Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.aliwx_comment_r_nested);
                canvas.drawBitmap(bm, null, r, paint);
                bm.recycle();
                paint.setColor(color);
                // Uses a finer 22-unit grid and draws after the bitmap, so the line at 21/22 of
                // the height stays on top.
                canvas.drawLine(3 * size / 22, 21 * size / 22, 19 * size / 22, 21 * size / 22, paint);
            } else if (type == 7) {
                Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.aliwx_comment_r_orange_bg);
                canvas.drawBitmap(bm, null, r, paint);
                bm.recycle();
            } else if (type == 8) {
                Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.aliwx_comment_r_press);
                canvas.drawBitmap(bm, null, r, paint);
                bm.recycle();
            }
            canvas.restore();
        }

        /**
         * All four size getters return size, so an ImageView using this drawable sizes it as an
         * exact square.
         */
        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getMinimumHeight() {
            return size;
        }

        @Override
        public int getMinimumWidth() {
            return size;
        }

        @Override
        public int getOpacity() {
            // Translucent because the bitmaps and strokes leave transparent areas.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }
    }

    /**
     * Binds the comments vector to list rows, so the row count follows comments.size(), and each
     * append in the loader is followed by notifyDataSetChanged.
     */
    private class CommentsAdapter extends BaseAdapter {
        public CommentsAdapter() {
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when the list has none to recycle; otherwise every field
                // below is overwritten.
                convertView = LayoutInflater.from(activity).inflate(R.layout.activity_lesson_tool, null);
            }

            Annotation anno = comments.elementAt(position);

            TextView page = (TextView) convertView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_48PX);
            // Substitutes the page number for "%1" in the pdf_comments_page string.
            page.setText(UiUtils.getFormattedString(activity,
                    R.string.pdf_comments_page, "%1", Integer.toString(anno.getPageNum())));

            TextView text = (TextView) convertView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_72PX);
            // Note text wins; otherwise the subject is shown, and a null or empty subject clears
            // the field so a recycled row does not keep its old text.
            String t = anno.getNoteText();
            if (t.length() > 0)
            {
                text.setText(t);
            }
            else
            {
                String subject = anno.getSubject();
                if (subject == null || subject.length() <= 0) text.setText(null);
                else text.setText(subject);
            }

            ImageView icon = (ImageView) convertView.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_624PX);
            // ORing in the alpha byte makes the colour opaque, e.g. 0x00FF8000 becomes 0xFFFF8000.
            icon.setImageDrawable(new CommentMarkerDrawable(activity, anno.getType(), anno.getColor()
                    | 0xff000000));

            return convertView;
        }
    }

    /**
     * Set by stopLoading and polled by the worker before and after each page fetch.
     */
    private boolean cancelled;
    private CommentsAdapter commentsAdapter;
    private Vector<Annotation> comments = new Vector<Annotation>();
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerTitle;
    private TextView footerSubtitle;
    /**
     * Next page whose results are expected; it is advanced only on the UI thread after that page's
     * annotations are appended, and clearComments resets it to 1.
     */
    private int loadingPageNum;

    /**
     * Non-null while a load is running; updateProgress reads it to choose the footer state.
     */
    private Thread loadingThread;
    private ListView listView;

    public CommentsPopup(Activity activity, RenderView pdfRender) {
        super(activity, pdfRender);

        View v = LayoutInflater.from(activity).inflate(R.layout.activity_login_splash, null);
        setContentView(v);

        listView = (ListView) v.findViewById(android.R.id.list);

        footerView = LayoutInflater.from(activity).inflate(R.layout.activity_taobao_item_grid, null);
        footerProgress = (ProgressBar) footerView.findViewById(com.sobot.chat.R.dimen.sobot_max_panel_height);
        footerTitle = (TextView) footerView.findViewById(com.sobot.chat.R.dimen.sobot_min_keyboard_height);
        footerSubtitle = (TextView) footerView.findViewById(com.sobot.chat.R.dimen.sobot_min_panel_height);
        // Added before setAdapter, which older Android releases require, and marked not
        // selectable; with no header, list positions equal indices into comments.
        listView.addFooterView(footerView, null, false);

        commentsAdapter = new CommentsAdapter();
        listView.setAdapter(commentsAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Annotation anno = comments.elementAt(position);
                renderView.goToPosition(anno.getPageNum(), 10, anno.getStartPos(), 1, false);
            }
        });
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Stops the worker when the popup closes so it does not keep fetching.
                stopLoading();
            }
        });

        // Leaves loadingPageNum at 1 and the footer in its state before show() starts a load.
        clearComments();
    }

    private void clearComments() {
        // The worker is stopped before the list is emptied and the page counter reset.
        stopLoading();
        comments.removeAllElements();
        commentsAdapter.notifyDataSetChanged();
        loadingPageNum = 1;
        updateProgress();
    }

    private void startLoading() {
        loadingThread = new Thread() {
            @Override
            public void run() {
                CommentSource commentSource = pdfRender.getCommentSource();
                // The loop counter is independent of loadingPageNum, which only the posted UI
                // runnables increment.
                for (int i = loadingPageNum; i <= totalPages; i++) {
                    if (cancelled) break;
                    updateProgress();
                    final Vector<Annotation> pageAnnotations = commentSource.getAnnotations(i, true);
                    // Checked again after the fetch, so a cancel that arrives during a slow fetch
                    // skips posting that page.
                    if (cancelled) break;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hidden annotations are skipped, and a page with none still advances
                            // loadingPageNum.
                            if (pageAnnotations.size() > 0) {
                                for (Annotation anno : pageAnnotations) {
                                    if (!anno.isHidden()) {
                                        comments.add(anno);
                                    }
                                }
                                commentsAdapter.notifyDataSetChanged();
                            }
                            loadingPageNum++;
                        }
                    });
                }
                // With the thread cleared and loadingPageNum past totalPages, the footer switches
                // to its loaded state; for 3 pages, the counter reaches 4 after the third
                // runnable.
                loadingThread = null;
                updateProgress();
            }
        };
        loadingThread.start();
    }

    private void stopLoading() {
        // Synchronized on the popup and blocks the calling thread in join until the worker's
        // current fetch returns and its loop exits.
        synchronized (this) {
            if (loadingThread == null) return;
            cancelled = true;
            try {
                loadingThread.join();
            } catch (InterruptedException e) {
            } catch (NullPointerException e) {
            } finally {
                // cancelled is reset so the next startLoading is not stopped at once.
                cancelled = false;
                loadingThread = null;
            }
        }
    }

    /**
     * The footer has three states: loading (spinner plus page progress), loaded (instructions plus
     * count) and idle (all text blank).
     */
    private void updateProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean loading = loadingThread != null;
                boolean loaded = (loadingThread == null && (loadingPageNum > totalPages));
                Resources res = activity.getResources();
                int progressVis;
                String progressText;
                if (loading) {
                    progressVis = View.VISIBLE;
                    // Fills "%1" with the next page and "%2" with the total, e.g. 4 and 10.
                    progressText = UiUtils.replaceAllOf(
                            UiUtils.getFormattedString(activity, R.string.pdf_comments_progress, "%1",
                                    Integer.toString(loadingPageNum)), "%2", Integer.toString(totalPages));
                } else {
                    progressVis = View.GONE;
                    progressText = loaded ? res.getString(R.string.pdf_comments_view_instructions) : "";
                }
                String subtitle = "";
                if (loading || loaded) {
                    int num = comments.size();
                    // 0 comments gives the empty message, 1 the singular message, and 5 the plural
                    // string with "5" in place of "%1".
                    subtitle = num == 0 ? res.getString(R.string.pdf_comments_empty) : num == 1 ? res
                            .getString(R.string.pdf_comments_singlemessage) : UiUtils.getFormattedString(
                            activity, R.string.pdf_comments_plural_number, "%1", Integer.toString(num));
                }
                footerTitle.setText(progressText);
                footerSubtitle.setText(subtitle);
                footerProgress.setVisibility(progressVis);
            }
        });
    }

    public void show() {
        setWidth(getIdealWidth());
        setHeight(getAvailableHeight());

        clearComments();
        // After clearComments loadingPageNum is 1, so loading starts only when totalPages is at
        // least 1; with 0 pages, updateProgress finds 1 > 0 and shows the loaded footer with the
        // empty-count subtitle.
        if (loadingPageNum >= 1 && loadingPageNum <= totalPages) startLoading();
        else updateProgress();

        // Anchored to the top-right of the render view at the vertical offset from getTopPosition.
        showAtLocation(renderView, Gravity.TOP | Gravity.RIGHT, 0, getTopPosition());
    }

}
