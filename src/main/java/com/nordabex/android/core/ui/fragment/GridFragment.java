/*
 * Makes the shared pull-to-refresh setup into a grid page: onCreateView just returns initView,
 * which looks up the default R.id.grid.
 */
package com.nordabex.android.core.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page that is a pull-to-refresh grid (R.id.grid in its layout).
 */
public abstract class GridFragment<T> extends BasePtrFragment<T> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }
}
