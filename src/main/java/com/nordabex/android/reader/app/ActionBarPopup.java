/*
 * A popup panel that opens over the reader's page view, built from the reader's activity and page
 * view. The document and its page count are read once in the constructor and kept. Subclasses size
 * the panel with the width and height helpers. Those helpers measure the screen and where the page
 * view sits, so they only give useful numbers once the page view has been laid out.
 */
package com.nordabex.android.reader.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import com.nordabex.android.app.PdfRender;
import com.nordabex.android.app.RenderView;

/**
 * A panel of the reader that opens under its action bar, over the page: it knows the reader, its
 * page view and the document. It takes typing and closes on a touch outside.
 */
public class ActionBarPopup extends PopupWindow {

    protected final Activity activity;
    protected final RenderView renderView;
    protected final PdfRender pdfRender;
    protected final int totalPages;

    public ActionBarPopup(Activity activity, RenderView renderView) {
        super(activity);
        this.activity = activity;
        this.renderView = renderView;
        this.pdfRender = renderView.getDocument();
        this.totalPages = renderView.getNumPages();
        // Focusable so that fields inside the panel get the keyboard. A background drawable is set
        // because PopupWindow needs one on older platforms before a touch outside dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** The width of a panel: the screen's, at most 360 dp. */
    protected int getIdealWidth() {
        // The 360 dp cap is converted with the screen density. For example, at density 2.0 the cap
        // is 720 px, so a 1080 px wide screen gives 720 and a 600 px wide screen gives 600.
        return Math.min(activity.getResources().getDisplayMetrics().widthPixels,
                Math.round(360 * activity.getResources().getDisplayMetrics().density));
    }

    /** The height from the top of the page view to the bottom of the screen. */
    protected int getAvailableHeight() {
        // For example, a screen 1920 px high with the page view starting at y = 200 gives 1720 px.
        return activity.getResources().getDisplayMetrics().heightPixels - getTopPosition();
    }

    /** Where the page view starts on the screen, just under the action bar. */
    protected int getTopPosition() {
        int[] location = new int[2];
        // getLocationOnScreen fills {x, y}; only the y coordinate is returned.
        renderView.getLocationOnScreen(location);
        return location[1];
    }
}
