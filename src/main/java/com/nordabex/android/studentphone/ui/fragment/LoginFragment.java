/*
 * Shows a login screen whose button opens AccountLoginDialog, with the title drawn in fake bold
 * and replaced by the "title" argument when one is supplied.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nordabex.android.core.ui.fragment.BaseInnerFragment;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.account.AccountLoginDialog;

public class LoginFragment extends BaseInnerFragment {

    /**
     * Cached at view creation and used there for inflating and string lookup.
     */
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // Inflated with a null parent, so no container supplies layout params for the root of
        // fragment_login.
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_login, null);

        TextView titleTxt = (TextView) rootView.findViewById(R.id.title_txt);
        titleTxt.getPaint().setFakeBoldText(true);

        Button loginButton = (Button) rootView.findViewById(R.id.btn_login);
        loginButton.setText(mActivity.getString(R.string.account_login));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets getActivity() as read at click time, not the cached mActivity.
                AccountLoginDialog loginDialog = new AccountLoginDialog(getActivity());
                loginDialog.show();
            }
        });

        // 解析标题
        Bundle args = getArguments();
        // Without a "title" argument the title text from the layout is kept.
        if (args != null && args.containsKey("title")) {
            titleTxt.setText(args.getString("title"));
        }

        return rootView;
    }

}
