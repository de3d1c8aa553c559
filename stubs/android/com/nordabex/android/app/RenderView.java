package com.nordabex.android.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nordabex.android.reader.app.NetworkUtils;

import java.util.Locale;

/**
 * Stand-in for the PDF engine's page view, which cannot be had: it draws the page in view as a
 * plain sheet in the reader's colours with the page's text (from PdfRender) and the search match
 * marked, and the page number under it. A tap on the right or left third turns the page.
 */
public class RenderView extends View {

    private PdfRender document;
    private int pageNum = 1;
    private boolean readMode;
    private int backgroundColor;
    private int foregroundColor = Color.BLACK;
    private int searchColor = Color.YELLOW;
    /** The search match on the page in view, as {start, end} of its text; null for none. */
    private int[] searchRange;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundColor = NetworkUtils.getBackgroundColor(context);
        if (backgroundColor == Color.BLACK) {
            foregroundColor = Color.LTGRAY;
        } else if (backgroundColor != Color.WHITE) {
            foregroundColor = Color.rgb(90, 65, 41);
        }
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDocument(PdfRender document) {
        this.document = document;
        invalidate();
    }

    public PdfRender getDocument() {
        return document;
    }

    public int getNumPages() {
        return document == null ? 0 : document.getPageCount();
    }

    /** The page in view, from 1. */
    public int getPageNum() {
        return pageNum;
    }

    public void goToPage(int page, Object position, boolean addToHistory, boolean animate) {
        if (page >= 1 && page <= getNumPages()) {
            pageNum = page;
            searchRange = null;
            invalidate();
        }
    }

    public void goToPosition(int page, int positionType, int position, int align, boolean animate) {
        goToPage(page, null, true, animate);
    }

    /** Goes to a page and marks a search match given as "index:keyword" (the index-th match, from 0). */
    public void navigateTo(int page, int positionType, String spec, int align, boolean animate) {
        goToPage(page, null, true, animate);
        int colon = spec.indexOf(':');
        int index = Integer.parseInt(spec.substring(0, colon));
        String keyword = spec.substring(colon + 1).toLowerCase(Locale.ROOT);
        String text = document.getPageText(page);
        int start = -1;
        for (int i = 0; i <= index && text != null; i++) {
            start = text.toLowerCase(Locale.ROOT).indexOf(keyword, start + 1);
            if (start < 0) {
                return;
            }
        }
        searchRange = start < 0 ? null : new int[] {start, start + keyword.length()};
        invalidate();
    }

    public int[] getSearchRange() {
        return searchRange;
    }

    public void setSearchRange(int[] searchRange) {
        this.searchRange = searchRange;
    }

    public void setSearchColor(int searchColor) {
        this.searchColor = searchColor;
    }

    public boolean isReadMode() {
        return readMode;
    }

    /** Read mode shows the text alone, without the sheet's frame. */
    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
        invalidate();
    }

    /** The page's colours; the background is kept as the reader's setting. */
    public void setColorScheme(int background, int foreground) {
        backgroundColor = background;
        foregroundColor = foreground;
        NetworkUtils.setBackgroundColor(getContext(), background);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() > getWidth() * 2 / 3f) {
                goToPage(pageNum + 1, null, true, false);
            } else if (event.getX() < getWidth() / 3f) {
                goToPage(pageNum - 1, null, true, false);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int margin = getWidth() / 12;
        canvas.drawColor(readMode ? backgroundColor : Color.GRAY);
        if (!readMode) {
            paint.setColor(backgroundColor);
            canvas.drawRect(margin / 2f, margin / 2f, getWidth() - margin / 2f, getHeight() - margin / 2f, paint);
        }
        if (document == null) {
            return;
        }
        String text = document.getPageText(pageNum);
        SpannableString page = new SpannableString(text == null ? "" : text);
        if (searchRange != null && searchRange[1] <= page.length()) {
            page.setSpan(new BackgroundColorSpan(searchColor), searchRange[0], searchRange[1], 0);
        }
        paint.setColor(foregroundColor);
        StaticLayout layout = new StaticLayout(page, paint, Math.max(1, getWidth() - 2 * margin), Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
        canvas.save();
        canvas.translate(margin, margin);
        layout.draw(canvas);
        canvas.restore();
        String number = pageNum + " / " + getNumPages();
        canvas.drawText(number, (getWidth() - paint.measureText(number)) / 2, getHeight() - margin, paint);
    }
}
