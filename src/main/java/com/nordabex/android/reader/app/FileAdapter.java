/*
 * Supplies grid cells or list rows for an array of FileItem2 entries, using the layout mode passed
 * to update(). Each view takes its image from getBitmap, which uses the thumbnail manager for
 * files and falls back to a default bitmap, and uses fixed bitmaps for up entries and folders.
 * Cloud types 4 to 7 get bitmaps decoded on first use. At most one position shows a progress
 * spinner, chosen through progressPos, which callers can reset with setProgressPos. update,
 * getView and getItemViewType synchronize on the adapter so the items and layout are read and
 * changed together.
 */
package com.nordabex.android.reader.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;

public class FileAdapter extends BaseAdapter {
    /**
     * getView treats any layout other than FILE_VIEW_LIST as the grid, and getItemViewType maps
     * only FILE_VIEW_ICONS to type 0.
     */
    public static final int FILE_VIEW_ICONS = 1;
    public static final int FILE_VIEW_LIST = 2;
    /**
     * Means no position has claimed the spinner yet; the first qualifying view to be bound takes
     * it.
     */
    private static final int INITIALIZED = -1;
    private Bitmap bmBox, bmDropbox, bmFolder, bmGoogleDrive, bmMicrosoftSkyDrive, bmPDF, bmUp;
    private Context context;
    private FileItem2[] fileItems;
    private int layout;
    private int progressPos;
    private ThumbnailManager thumbnailManager;

    public FileAdapter(Context context, ThumbnailManager thumbnailManager) {
        // Keeps the application context so the adapter holds no reference to the caller's
        // Activity.
        this.context = context.getApplicationContext();
        this.thumbnailManager = thumbnailManager;
        // These three are decoded up front; the cloud bitmaps are decoded only when an item of
        // that type is first shown.
        bmFolder = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.aliwx_common_check_bg);
        bmPDF = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.aliwx_common_dialog_white_bg);
        bmUp = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.aliwx_common_double_line);
        progressPos = INITIALIZED;
    }

    /**
     * Returns null for a cloud item whose type is not 4, 5, 6 or 7, leaving its image empty.
     */
    private Bitmap getBitmap(FileItem2 item) {
        Bitmap bitmap = null;
        if (item.isFile()) {
            if (thumbnailManager != null) bitmap = thumbnailManager.getThumbnail(item);
            // The shared default bitmap is used until a thumbnail exists, and callers compare by
            // identity against bmPDF to detect that case.
            if (bitmap == null) bitmap = bmPDF;
        } else if (item.isUp()) {
            bitmap = bmUp;
        } else if (item.isCloud()) {
            int cloudType = item.getType();
            if (cloudType == 4) {
                if (bmDropbox == null)
                    bmDropbox = BitmapFactory.decodeResource(context.getResources(), R.drawable.aliwx_common_back_btn_pressed);
                bitmap = bmDropbox;
            } else if (cloudType == 6) {
                if (bmBox == null)
                    bmBox = BitmapFactory.decodeResource(context.getResources(), R.drawable.aliwx_common_back_btn_bg);
                bitmap = bmBox;
            } else if (cloudType == 5) {
                if (bmGoogleDrive == null)
                    bmGoogleDrive = BitmapFactory.decodeResource(context.getResources(), R.drawable.aliwx_common_checkbox_normal);
                bitmap = bmGoogleDrive;
            } else if (cloudType == 7) {
                if (bmMicrosoftSkyDrive == null)
                    bmMicrosoftSkyDrive = BitmapFactory.decodeResource(context.getResources(), R.drawable.aliwx_common_checkbox_pressed);
                bitmap = bmMicrosoftSkyDrive;
            }
        } else {
            bitmap = bmFolder;
        }
        return bitmap;
    }

    private View getGridView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_media_player, viewgroup, false);
        }
        FileItem2 item = getItem(i);

        Bitmap bitmap = getBitmap(item);
        ((ImageView) view.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_624PX)).setImageBitmap(bitmap);
        TextView tv = (TextView) view.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_625PX);
        String display = item.getDisplayName(context);
        // Cloud names get five lines and their detail in parentheses, e.g. "a.pdf" with detail "2
        // MB" shows "a.pdf (2 MB)".
        if (item.isCloud()) {
            tv.setLines(5);
            String size = item.getDetail(context);
            if (size.length() > 0) display += " (" + size + ")";
        } else {
            tv.setLines(2);
        }
        tv.setText(display);
        ProgressBar progress = (ProgressBar) view.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_96PX);
        // With progressPos at -1, a file with no thumbnail at index 3 claims the spinner and sets
        // progressPos to 3; another such file at index 5 then shows none until setProgressPos
        // changes the position.
        if ((i == progressPos || progressPos == INITIALIZED) && bitmap == bmPDF && item.isFile()
                && item.exists() && thumbnailManager != null) {
            progressPos = i;
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private View getListView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_question, viewgroup, false);
        }
        FileItem2 item = getItem(i);

        Bitmap bitmap = getBitmap(item);
        ImageView iv = ((ImageView) view.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_624PX));
        iv.setImageBitmap(bitmap);
        TextView tv = (TextView) view.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_625PX);
        tv.setText(item.getDisplayName(context));

        TextView tvDetail = (TextView) view.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_72PX);
        String s = item.getDetail(context);
        // An empty detail hides the view with GONE so it takes no space in the row.
        if (s.length() > 0) {
            tvDetail.setText(s);
            tvDetail.setVisibility(View.VISIBLE);
        } else {
            tvDetail.setVisibility(View.GONE);
        }
        ProgressBar progress = (ProgressBar) view.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_96PX);
        // Same spinner rule as the grid view, sharing one progressPos across both layouts.
        if ((i == progressPos || progressPos == INITIALIZED) && bitmap == bmPDF && item.isFile()
                && item.exists() && thumbnailManager != null) {
            progressPos = i;
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.INVISIBLE);
        }
        iv.setVisibility(View.VISIBLE);
        tv.setVisibility(View.VISIBLE);
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return view;
    }

    @Override
    public int getCount() {
        // Reports 0 until update supplies an array.
        return fileItems != null ? fileItems.length : 0;
    }

    @Override
    public FileItem2 getItem(int pos) {
        return fileItems[pos];
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public int getItemViewType(int i) {
        synchronized (this) {
            // Grid and list layouts report different view types, so the list recycles a view only
            // into the layout it was inflated from.
            return layout != FILE_VIEW_ICONS ? 1 : 0;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        synchronized (this) {
            if (layout == FILE_VIEW_LIST) {
                return getListView(i, view, viewgroup);
            } else {
                return getGridView(i, view, viewgroup);
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setProgressPos(int progressPos) {
        this.progressPos = progressPos;
    }

    public void update(FileItem2[] fileItems, int layout) {
        synchronized (this) {
            // A null array keeps the current items, so a caller can switch only the layout.
            if (fileItems != null) this.fileItems = fileItems;
            this.layout = layout;
            notifyDataSetChanged();
        }
    }
}
