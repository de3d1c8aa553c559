/*
 * Inflates item_grid_progress, keeps its image, name and progress views, and tags the root view
 * with this holder.
 */
package com.nordabex.android.studentphone.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;

/**
 * The views of a grid cell that shows a download: picture, name and progress. The cell's view
 * (itemView) carries its holder as its tag.
 */
public class GridItemViewHolder {
    public final View itemView;
    public final ImageView image;
    public final TextView name;
    public final ProgressBar progress;

    public GridItemViewHolder(Context context) {
        // Inflated with no parent, so the layout params on the layout's root are not applied.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_grid_progress, null);
        image = (ImageView) itemView.findViewById(R.id.item_image);
        name = (TextView) itemView.findViewById(R.id.item_name);
        progress = (ProgressBar) itemView.findViewById(R.id.item_progress);
        // The tag lets later code get the holder back from itemView with getTag and a cast,
        // without looking up the children again.
        itemView.setTag(this);
    }
}
