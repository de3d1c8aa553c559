/*
 * A row holder for adapter getView. get either returns the holder stored as convertView's tag, or
 * inflates the layout, caches the listed text and image child views by id, and tags the row with
 * the new holder. The setters find views through that cache and fall back to findViewById for ids
 * that were not listed. All holders share one static ImageLoader, built from the application
 * context on first use.
 */
package com.nordabex.android.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a row, found once and kept on the row (as its tag) for when it is used again.
 */
public class ViewHolder {

    public View itemView;
    private final SparseArray<View> views = new SparseArray<View>();
    /**
     * Created by the first holder and shared by all of them. It is given the application context
     * rather than the row's context.
     */
    private static ImageLoader imageLoader;

    private ViewHolder(Context context, View itemView, int[] textIds, int[] imageIds) {
        this.itemView = itemView;
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context.getApplicationContext());
        }
        for (int id : textIds) {
            // An id missing from the layout stores null, and findView then retries that id with
            // findViewById.
            views.put(id, itemView.findViewById(id));
        }
        for (int id : imageIds) {
            views.put(id, itemView.findViewById(id));
        }
        itemView.setTag(this);
    }

    /** The holder of convertView, or a new row of the layout with its holder. */
    public static ViewHolder get(Context context, int layoutRes, View convertView, int[] textIds, int[] imageIds) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        // Inflating with a null parent means the layout root's LayoutParams are not applied.
        return new ViewHolder(context, LayoutInflater.from(context).inflate(layoutRes, null), textIds, imageIds);
    }

    public View findView(int id) {
        View view = views.get(id);
        return view != null ? view : itemView.findViewById(id);
    }

    public void setText(int id, String text) {
        ((TextView) findView(id)).setText(text);
    }

    /** Shows the placeholder, then the picture of the address once it is loaded. */
    public void setImage(int id, String url, int placeholderRes) {
        ImageView image = (ImageView) findView(id);
        // Setting the placeholder first replaces any picture left from the row's previous use
        // while the new one loads.
        image.setImageResource(placeholderRes);
        imageLoader.displayImage(url, image);
    }

    public void setVisible(int id, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes up no space.
        findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
