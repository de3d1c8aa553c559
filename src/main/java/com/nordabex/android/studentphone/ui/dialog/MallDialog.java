/*
 * Shows the shop home page over the whole screen. MallDialog only wraps a host activity, and
 * show() hands a new Page to that activity's fragment manager under the tag "mall". Page is a
 * full-screen DialogFragment with no title; its view has a back image that dismisses it and a
 * container into which it adds a TaobaoHomeFragment.
 */
package com.nordabex.android.studentphone.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.fragment.TaobaoHomeFragment;

/**
 * The shop ("mall"): the shop home page over the screen, with a back button. It is shown by a
 * dialog page of the activity, which can hold the shop home as a page of its own.
 */
public class MallDialog {

    private final FragmentActivity activity;

    public MallDialog(Context context) {
        // The context must be a FragmentActivity, or the cast throws here rather than in show().
        activity = (FragmentActivity) context;
    }

    public void show() {
        new Page().show(activity.getSupportFragmentManager(), "mall");
    }

    /** The dialog page that holds the shop home. */
    public static class Page extends DialogFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This runs in onCreate, before the dialog is built, which is when a DialogFragment
            // style takes effect.
            setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_mall, container, false);
            view.findViewById(R.id.dialog_left_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // After recreation the child fragment manager restores the home fragment by itself;
            // adding it again would stack a second copy.
            if (savedInstanceState == null) {
                TaobaoHomeFragment home = new TaobaoHomeFragment();
                getChildFragmentManager().beginTransaction().add(R.id.mall_content, home).commit();
                // Called right after commit, which is asynchronous, so the fragment may not be
                // attached yet.
                home.selectWhenShown();
            }
            return view;
        }
    }
}
