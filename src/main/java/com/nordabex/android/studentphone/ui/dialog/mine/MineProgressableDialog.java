/*
 * Wraps the grid dialog's adapter in a DownloadProgressHelper once the dialog is created,
 * registers the helper while the dialog is attached to its window and unregisters it on detach.
 * The helper has to exist before attach, and subclasses build their item views through
 * getViewHolder.
 */
package com.nordabex.android.studentphone.ui.dialog.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.nordabex.android.core.manager.DownloadProgressHelper;
import com.nordabex.android.core.ui.dialog.BaseGridDialog;
import com.nordabex.android.studentphone.ui.view.GridItemViewHolder;

public abstract class MineProgressableDialog<T> extends BaseGridDialog<T> {

	private DownloadProgressHelper mDownloadProgressHelper;

	public MineProgressableDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter of the refreshable view is read only after super.onCreate, and the cast
		// requires it to be a BaseAdapter.
		mDownloadProgressHelper = new DownloadProgressHelper(
				(BaseAdapter) mAdapterViewBase.getRefreshableView().getAdapter());
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		mDownloadProgressHelper.register();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mDownloadProgressHelper.unregister();
	}

	/**
	 * 返回{@code ItemView}对应的视图持有器，若{@code convertView}为{@code null}，则创建新的视图持有器；
	 * 否则，返回{@code convertView}对应的视图持有器。
	 * 
	 * @param convertView
	 *            更新的视图
	 * @return 视图持有器
	 */
	protected GridItemViewHolder getViewHolder(View convertView) {
		// A recycled view must already carry a GridItemViewHolder as its tag, or the cast fails.
		return convertView == null ? new GridItemViewHolder(mContext) : (GridItemViewHolder) convertView.getTag();
	}

}
