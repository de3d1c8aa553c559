/*
 * Wraps a subclass's layout in a shared title bar when setContentView is called. The bar's title,
 * left drawable and right text come from the subclass's getters, read during that call. A button
 * whose getter returns 0 stays as the bar layout has it, with no click handler. Left clicks and
 * the back key both go to onClickLeftBtn, and right clicks go to onClickRightBtn.
 */
package com.nordabex.android.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;

/**
 * A full-screen dialog with a title bar: a left button (a drawable, getLeftResId), a title
 * (getTitleResId) and a right text button (getRightResId). A title of -1 means no bar: the
 * dialog's layout brings its own. The bar is built by setContentView, so the subclass's values
 * are set by then.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * The context given at construction, kept for subclasses.
     */
    protected Context mContext;
    private TextView titleView;

    public BaseDialog(Context context) {
        // Uses the full-screen style unless a subclass passes its own theme.
        this(context, R.style.FullScreenDialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * -1 means no bar. 0 means a bar whose title is left as the layout has it until setTitle. Any
     * other value is a string resource.
     */
    protected abstract int getTitleResId();

    /** The drawable of the left button; 0 for none. */
    protected int getLeftResId() {
        return 0;
    }

    /** The text of the right button; 0 for none. */
    protected int getRightResId() {
        return 0;
    }

    protected void onClickLeftBtn() {
        // Also reached by the back key, so overriding this changes the back key too.
        dismiss();
    }

    protected void onClickRightBtn() {
    }

    protected String getString(int resId) {
        return getContext().getString(resId);
    }

    @Override
    public void setContentView(int layoutResID) {
        // With -1, the layout is used as it is, and titleView stays null.
        if (getTitleResId() == -1) {
            super.setContentView(layoutResID);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View frame = inflater.inflate(R.layout.dialog_base, null);
        // The subclass layout is inflated straight into the bar layout's content frame.
        inflater.inflate(layoutResID, (FrameLayout) frame.findViewById(R.id.dialog_content), true);
        titleView = (TextView) frame.findViewById(R.id.dialog_title_txt);
        // With 0, the title text is not set here, which leaves room for a later setTitle call.
        if (getTitleResId() != 0) {
            titleView.setText(getTitleResId());
        }
        ImageView left = (ImageView) frame.findViewById(R.id.dialog_left_img);
        if (getLeftResId() != 0) {
            left.setImageResource(getLeftResId());
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickLeftBtn();
                }
            });
        }
        TextView right = (TextView) frame.findViewById(R.id.dialog_right_txt);
        if (getRightResId() != 0) {
            right.setText(getRightResId());
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickRightBtn();
                }
            });
        }
        // The whole frame fills the dialog window.
        super.setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleView exists only once the bar is built. Before that, or with no bar, the window
        // title is set instead.
        if (titleView != null) {
            titleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts like the left button, closing the dialog by default.
        onClickLeftBtn();
    }
}
