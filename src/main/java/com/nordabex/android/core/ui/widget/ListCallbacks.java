/*
 * Groups the interfaces a page implements so that PtrHelper can load and show its list: getMethod
 * and updateParams shape the request, createModelProvider parses the reply, and getView draws one
 * item.
 */
package com.nordabex.android.core.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import provider.ModelProvider;

/**
 * What a pull-to-refresh list asks of its page.
 */
public class ListCallbacks {

    /** Where a list's items come from and how each is shown. */
    public interface PtrCallbacks<T> {
        /** The server method that gives the items, or null when the provider makes them itself. */
        String getMethod();

        /** Adds the page's own parameters to those of each request (paging is already in). */
        void updateParams(Map<String, String> params);

        /**
         * Called anew for each load, so every load gets its own provider.
         */
        ModelProvider<T> createModelProvider();

        View getView(int position, T item, View convertView, ViewGroup parent);
    }

    /** The callbacks of a list whose items are views. */
    public interface ItemCallbacks<T> extends PtrCallbacks<T> {
    }
}
