/*
 * A grid dialog whose items come through the ListCallbacks.ItemCallbacks this class implements for
 * its subclasses. onCreate inflates the grid inside the title bar, makes this dialog the grid's
 * callbacks and starts the first load.
 */
package com.nordabex.android.core.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import com.nordabex.android.core.ui.widget.ListCallbacks;
import com.nordabex.android.core.ui.widget.YGridView;
import com.nordabex.android.studentphone.R;

/**
 * A dialog that is a grid of items loaded like the pull-to-refresh lists; the grid has its
 * adapter once onCreate has run.
 */
public abstract class BaseGridDialog<T> extends BaseDialog implements ListCallbacks.ItemCallbacks<T> {

    protected YGridView mAdapterViewBase;

    public BaseGridDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseDialog.setContentView, so the grid sits under the title bar unless the
        // subclass's title is -1.
        setContentView(R.layout.dialog_grid);
        mAdapterViewBase = (YGridView) findViewById(R.id.grid);
        // Registered before load, so the load has callbacks to call.
        mAdapterViewBase.setPtrCallbackable(this);
        mAdapterViewBase.load(true);
    }
}
