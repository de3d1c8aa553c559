/*
 * Extends the login screen by revealing two icons in the inherited layout: set_img opens
 * SettingDialog and right_img opens MallDialog.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.MallDialog;
import com.nordabex.android.studentphone.ui.dialog.SettingDialog;

/**
 * 带设置和商城入口的登录界面
 */
public class LoginWithSettingFragment extends LoginFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the parent's view, so the title and login button are already wired; both icons
        // are looked up in that root, so fragment_login must contain set_img and right_img or
        // findViewById returns null.
        View rootView = super.onCreateView(inflater,container,savedInstanceState);

        // 设置
        View setImg = rootView.findViewById(R.id.set_img);
        // Only this subclass changes the icons' visibility; LoginFragment leaves them as the
        // layout defines them.
        setImg.setVisibility(View.VISIBLE);
        setImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingDialog settingDialog = new SettingDialog(getActivity());
                settingDialog.show();
            }
        });

        // 商城
        View rightImg = rootView.findViewById(R.id.right_img);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MallDialog dialog = new MallDialog(getActivity());
                dialog.show();
            }
        });

        return rootView;
    }
}
