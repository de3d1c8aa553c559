/*
 * Wraps each account step's form in a shared frame whose head holds back, title, step and right
 * controls, and keeps the Activity behind the given context. A subclass calls setContentView with
 * its form layout. That inflates the frame, puts the form in its content area, then calls the
 * subclass's initHeadView, which fills the head through the four-argument initHeadView.
 * InputTextWatcher calls the subclass's setBtnStatus after every edit, and closeChainDialog
 * follows the chainDialog links back through the earlier steps.
 */
package com.nordabex.android.studentphone.ui.dialog.account;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordabex.android.core.manager.AccountManager;
import com.nordabex.android.core.ui.dialog.BaseDialog;
import com.nordabex.android.studentphone.R;

/**
 * A step of login, registration or password reset: a head (back button, title, the step, a right
 * button) over the step's form. A step opened from another one is chained to it, and a finished
 * chain closes together.
 */
public abstract class AccountDialogBase extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * The Activity found by unwrapping the context; subclasses run tasks and open the next steps
     * on it.
     */
    protected Activity mActivity;
    protected AccountManager mAccountManager;
    /**
     * The step that opened this one, or null for a first step; closeChainDialog follows it.
     */
    private final AccountDialogBase chainDialog;
    /**
     * Holds the whole inflated frame, not just the head; it is set by setContentView and must
     * exist before initHeadView runs.
     */
    private View head;

    public AccountDialogBase(Context context, AccountDialogBase chainDialog) {
        super(context);
        Context base = context;
        // Unwraps ContextWrapper layers until an Activity appears. If none does, the cast below
        // throws ClassCastException, so these dialogs need a context backed by an Activity.
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        mActivity = (Activity) base;
        mAccountManager = new AccountManager(context);
        this.chainDialog = chainDialog;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    @Override
    protected int getTitleResId() {
        return -1;
    }

    /** Fills the head, by initHeadView(left, title, step, right). */
    protected abstract void initHeadView();

    /** Enables the step's button when its fields are filled. */
    protected abstract void setBtnStatus();

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View frame = inflater.inflate(R.layout.dialog_account, null);
        // With attachToRoot true the form is added to account_content, so the frame is the only
        // view handed to the dialog.
        inflater.inflate(layoutResID, (FrameLayout) frame.findViewById(R.id.account_content), true);
        head = frame;
        super.setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This runs last because the subclass's initHeadView reads head, which is assigned only
        // just above.
        initHeadView();
    }

    /** The head's back drawable, title, step and right texts; -1 leaves one out. */
    protected void initHeadView(int leftRes, int titleRes, int stepRes, int rightRes) {
        ImageView left = (ImageView) head.findViewById(R.id.account_left_img);
        if (leftRes != -1) {
            left.setImageResource(leftRes);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickLeftBtn();
                }
            });
        } else {
            // INVISIBLE, unlike the GONE used for the texts below, keeps the image's space in the
            // layout.
            left.setVisibility(View.INVISIBLE);
        }
        setHeadText(R.id.account_title_txt, titleRes);
        setHeadText(R.id.account_step_txt, stepRes);
        TextView right = setHeadText(R.id.account_right_txt, rightRes);
        // The right text gets its listener even when rightRes is -1, though it is then hidden.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightBtn();
            }
        });
    }

    private TextView setHeadText(int id, int textRes) {
        TextView view = (TextView) head.findViewById(id);
        if (textRes != -1) {
            view.setText(textRes);
        } else {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    protected void setButtonStatus(boolean enabled, Button button, int textRes) {
        button.setText(textRes);
        button.setEnabled(enabled);
        button.setBackgroundResource(enabled ? R.drawable.btn_blue_selector : R.drawable.btn_blue_solid_unable);
    }

    /** Closes this step and every step before it. */
    protected void closeChainDialog() {
        if (chainDialog != null) {
            // The recursion reaches the oldest step first, so it is dismissed first and this step
            // last.
            chainDialog.closeChainDialog();
        }
        dismiss();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /** Updates the step's button as the user types. */
    public class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setBtnStatus();
        }
    }
}
