/*
 * Provides a LinearLayout cell that looks up its picture, title and subtitle views by id on every
 * bind call. bindImage gives the picture view to the caller's ImageLoader, and bindText sets both
 * texts.
 */
package com.nordabex.android.studentphone.ui.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.ImageLoader;

/**
 * A cell of the recommendation: a picture over a title and a subtitle.
 */
public class PanelItemView extends LinearLayout {

    /**
     * This is the constructor that layout inflation calls, so the cell has to come from XML that
     * contains panel_img, panel_title and panel_subtitle.
     */
    public PanelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the picture in an ImageLoader style (e.g. STYLE_ROUNDED_CORNER). */
    public void bindImage(ImageLoader imageLoader, String url, int style) {
        imageLoader.displayImageWithStyle(url, (ImageView) findViewById(R.id.panel_img), style, false);
    }

    /**
     * Either text may be null, since TextView shows null as empty text.
     */
    public void bindText(String title, String subtitle) {
        ((TextView) findViewById(R.id.panel_title)).setText(title);
        ((TextView) findViewById(R.id.panel_subtitle)).setText(subtitle);
    }
}
