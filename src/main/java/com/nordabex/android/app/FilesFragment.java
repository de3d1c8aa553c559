/*
 * Browses files from one of three sources chosen by the ARG_FRAGMENT_ID argument: the recent-files
 * list, a device directory filtered by extension, or cloud account folders, shown as a list or a
 * grid according to the stored view mode. It runs either embedded, with a multi-select action mode
 * or a context menu, or as an open-file or select-folder dialog chosen by its tag. refresh() is
 * the hub: it fills the view directly for recent files and account roots, or starts an
 * asynchronous listing that calls back onFilesListed, which calls updateView and restores the
 * saved scroll position. Thumbnails load one at a time: onScroll starts a chain, each
 * onThumbnailComplete asks calcNextThumbnailPos for the next position, and scroll-state changes
 * cancel and restart it. Directory changes go through setCurDir, which refreshes, and then usually
 * saveCurDir, which persists the device or cloud directory.
 */
package com.nordabex.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordabex.android.reader.app.FileAdapter;
import com.nordabex.android.reader.app.FileHistory;
import com.nordabex.android.reader.app.FileManager;
import com.nordabex.android.reader.app.FileMetaInfo;
import com.nordabex.android.reader.app.FileOperationListener;
import com.nordabex.android.reader.app.LocalFile;
import com.nordabex.android.reader.app.NetworkUtils;
import com.nordabex.android.reader.app.ReaderUtils;
import com.nordabex.android.reader.app.RecentFiles;
import com.nordabex.android.reader.app.RenameDialog;
import com.nordabex.android.reader.app.RenderScreen;
import com.nordabex.android.reader.app.StorageUtils;
import com.nordabex.android.reader.app.ThumbnailManager;
import com.nordabex.android.studentphone.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FilesFragment extends DialogFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		FileOperationListener, ThumbnailManager.ThumbnailListener {
	/**
	 * Read back by isRecentFragment, isDeviceFragment and isCloudFragment; NONE is also the
	 * default when the argument is absent, and then refresh lists nothing and canNavigateUp
	 * returns false.
	 */
	public static final int FRAGMENT_ID_NONE = 0;
	public static final int FRAGMENT_ID_RECENT = 1;
	public static final int FRAGMENT_ID_DEVICE = 2;
	public static final int FRAGMENT_ID_CLOUD = 3;
	/**
	 * Used both as a construction argument and as the saved-state key; onCreate prefers the saved
	 * state when there is one.
	 */
	public static final String ARG_FRAGMENT_ID = "arg_fragment_id";
	public static final String ARG_CUR_DIR = "arg_cur_dir";
	/**
	 * When the fragment is shown under either tag it acts as a dialog: selection modes are not set
	 * up, saveCurDir does not persist the directory, and the select-folder tag also clears the
	 * extension filter.
	 */
	public static final String TAG_SELECT_FOLDER_DIALOG = "tag_select_folder_dialog";
	public static final String TAG_OPEN_FILE_DIALOG = "tag_open_file_dialog";
	/**
	 * Sentinel for "no position"; no adapter index can be negative. Writing it to firstVisiblePos
	 * also marks a freshly loaded list, so the next onScroll starts the thumbnail chain.
	 */
	private static final int INVALID_POS = Integer.MIN_VALUE;
	private static final int DIR_FORWARD = 1;
	private static final int DIR_BACKWARD = -1;
	/**
	 * Prefetching of thumbnails beyond the visible rows stops once the thumbnail manager reports
	 * free cache at or below this amount; the visible rows are still served.
	 */
	private static final int RESERVE_CACHE_CAPACITY = 20000;

	/**
	 * Notified after the view mode changes and after files are deleted or renamed. The default
	 * instance below simply refreshes; a listener set through setOnViewChangedListener replaces it
	 * and then carries that duty.
	 */
	interface ViewChangedListener {
		void onViewModeChanged();

		void onDataChanged();
	}

	/**
	 * Consulted only when an existing file is clicked in a device fragment; when set, it replaces
	 * opening the file in RenderScreen.
	 */
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Non-null only while the multi-choice action mode is active; onItemClick ignores taps then,
	 * and refresh finishes the mode because checked positions would refer to the old list.
	 */
	private ActionMode actionMode;
	private GridView gridView;
	private ListView listView;
	private TextView statusLabel;
	private TextView emptyView;
	/**
	 * Extension filter passed to StorageUtils.listFiles; onCreateDialog sets it to null for the
	 * select-folder dialog.
	 */
	private String ext = ".pdf";
	private String curDir;
	private FileAdapter fileAdapter;
	private FileManager accountManager;
	/**
	 * Created in onCreate and stopped in onDestroy; the null checks elsewhere cover calls before
	 * onCreate.
	 */
	private ThumbnailManager thumbnailManager;
	private ViewChangedListener viewChangedListener = new ViewChangedListener() {
		@Override
		public void onViewModeChanged() {
			refresh();
		}

		@Override
		public void onDataChanged() {
			refresh();
		}
	};
	private DialogInterface.OnClickListener clickListener;
	/**
	 * Set in onPause and cleared in onResume; while true, listing results and finished thumbnails
	 * are ignored.
	 */
	private boolean paused = false;
	/**
	 * True from the first non-idle scroll state until the view settles back to idle.
	 */
	private boolean scrolling = false;
	/**
	 * Last first-visible position reported by onScroll, or INVALID_POS right after a new list is
	 * shown.
	 */
	private int firstVisiblePos;
	/**
	 * Position whose thumbnail is being loaded, or INVALID_POS when the chain has stopped.
	 */
	private int curPos = INVALID_POS;
	/**
	 * Step added to a finished thumbnail's position to find where the next search starts: +1 while
	 * walking down, -1 once calcNextThumbnailPos switches to items above the viewport. It is reset
	 * to 1 whenever the chain restarts or ends.
	 */
	private int thumbIncrement = 1;
	/**
	 * Registered in onResume and unregistered and cleared in onPause, so broadcasts only reach a
	 * resumed fragment.
	 */
	private SyncReceiver syncServiceReceiver;
	/**
	 * Remembered scroll position per directory, keyed by the exact curDir string; onFilesListed
	 * reads it back after listing that directory.
	 */
	private HashMap<String, DirPosition> dirPosOffsets = new HashMap<String, DirPosition>();

	/**
	 * pos is the adapter position of the first visible child and offset is that child's top in
	 * pixels, the pair setSelectionFromTop expects.
	 */
	private static class DirPosition {
		public int pos;
		public int offset;

		public DirPosition(int pos, int offset) {
			this.pos = pos;
			this.offset = offset;
		}
	}

	/**
	 * Drives the multi-select action mode that initFileView installs on Honeycomb and later when
	 * the fragment is embedded.
	 */
	private class ActionModeCallback implements
			AbsListView.MultiChoiceModeListener {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Kept so updateActionMode, finishActionMode and refresh can reach the mode.
			actionMode = mode;

			// Inflate menu.
			getActivity().getMenuInflater()
					.inflate(R.array.confirm_string_ok, menu);

			// The spinner is only used to borrow its background, so the select-all button looks
			// like a drop-down.
			Spinner drop = new Spinner(getActivity());
			final Button selectAllBtn = new Button(getActivity());
			selectAllBtn.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			selectAllBtn.setBackgroundDrawable(drop.getBackground());
			selectAllBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Any item chosen from this popup runs selectAll; the listener does not look
					// at which item it was.
					PopupMenu popupMenu = new PopupMenu(getActivity(), view);
					popupMenu.getMenuInflater().inflate(
							R.array.lesson_string_audio_register_error,
							popupMenu.getMenu());
					popupMenu
							.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									selectAll();
									return true;
								}
							});
					popupMenu.show();
				}
			});
			// updateActionMode later reads this view back as a Button to show the checked count.
			mode.setCustomView(selectAllBtn);

			// Position -1 never matches the "up" check below, so this call only runs
			// updateActionMode to set the initial menu visibility and title.
			onItemCheckedStateChanged(mode, -1, -1, true);
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// These ids are the same ones updateMenu shows or hides, so each action here is
			// reachable only in the selection states updateMenu allows.
			switch (item.getItemId()) {
			case R.dimen.mine_avater_rl_width:
				delete(getCheckedItems());
				break;
			case R.dimen.month_day_height:
				// getCheckedItem returns the first checked item; the info action is visible only
				// when exactly one item is checked.
				LocalFile checkedItem = getCheckedItem();
				if (checkedItem.isAccount()) {
					FileMetaInfo serviceMetaInfo = accountManager.findAccount(checkedItem.getPath());
					ReaderUtils.showAccountInfo(getActivity(), serviceMetaInfo);
				} else {
					ReaderUtils.showFileInfo(getActivity(), checkedItem);
				}
				break;
			case R.dimen.mine_head_margin_top:
				// Removes the entries from the recent list only; the files on disk stay.
				RecentFiles.removeFiles(getActivity(), getCheckedItems());
				refresh();
				break;
			case R.dimen.mine_head_margin_bottom:
				// createShareIntent returns null below Honeycomb, but this action mode is only
				// installed on Honeycomb and later.
				Intent shareIntent = createShareIntent();
				getActivity().startActivity(
						Intent.createChooser(shareIntent, null));
				break;
			case R.dimen.mine_vertical_space:
				// The new name comes back through onFileRename with this fragment as listener.
				RenameDialog renameDlg = new RenameDialog(getActivity(),
						FilesFragment.this, getCheckedItem());
				renameDlg.show();
				break;
			}

			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			actionMode = null;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
			// The "up" entry at position 0 must never be selected; unchecking it fires this
			// callback again with checked false.
			if (checked && position == 0) {
				AbsListView activeView = getActiveView();
				LocalFile file = (LocalFile) activeView.getItemAtPosition(0);
				if (file.isUp())
					activeView.setItemChecked(0, false);
			}
			updateActionMode();
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}
	}

	/**
	 * Chooses the next item needing a thumbnail, holding the adapter lock so the list cannot be
	 * replaced mid-scan. Order: existing files from startPos to the last visible row; then, if
	 * cache allows, a window of seven screenfuls, half of it placed above the first visible row
	 * and clamped to the list. Example: first 20, last 29, count 100 gives itemSize 10, maxRange
	 * 70, window 0..70; it scans 30..70 below, then 19 down to 0. Near the end, first 90, last 99
	 * gives window 29..99. A start inside the viewport with no file left there ends the chain.
	 */
	private int calcNextThumbnailPos(final int startPos) {
		synchronized (fileAdapter) {
			if (thumbnailManager == null)
				return INVALID_POS;

			AbsListView activeView = getActiveView();
			final int itemCount = activeView.getCount();
			final int firstItemPos = activeView.getFirstVisiblePosition();
			final int lastItemPos = activeView.getLastVisiblePosition();
			// Guards against a visible range that does not fit the current item count.
			if (lastItemPos >= itemCount) {
				thumbIncrement = 1;
				return INVALID_POS;
			}

			// 如果该位置是文件，返回该位置
			if (startPos >= firstItemPos && startPos <= lastItemPos) {
				for (int i = startPos; i <= lastItemPos; i++) {
					LocalFile item = (LocalFile) fileAdapter.getItem(i);
					if (item.isFile() && item.exists())
						return i;
				}
			}

			// 如果占用内存太多，返回INVALID_POS
			if (thumbnailManager.getFreeCacheSize() <= RESERVE_CACHE_CAPACITY) {
				thumbIncrement = 1;
				return INVALID_POS;
			}

			final int itemSize = lastItemPos - firstItemPos + 1;
			final int maxRange = (int) ((float) itemSize * 7);
			int backward = maxRange / 2;
			final int startItemPos = Math.max(firstItemPos - backward, 0);
			final int endItemPos = Math.min(startItemPos + maxRange, itemCount - 1);
			final int startRangeItemPos = Math.max(endItemPos - maxRange, 0);

			// 从底部继续处理后续的项目
			if (startPos > lastItemPos && startPos <= endItemPos) {
				for (int i = startPos; i <= endItemPos; i++) {
					LocalFile item = (LocalFile) fileAdapter.getItem(i);
					if (item.isFile() && item.exists())
						return i;
				}
			}

			// Once the downward scan has passed endItemPos, the search flips upward:
			// thumbIncrement becomes -1 so later calls from onThumbnailComplete pass position-1,
			// and this call restarts just above the first visible row.
			int nextPos = startPos;
			if (startPos > endItemPos) {
				// 从顶部继续处理前面的项目
				thumbIncrement = -1;
				nextPos = firstItemPos - 1;
			}

			if (nextPos >= startRangeItemPos && nextPos < firstItemPos) {
				for (int i = nextPos; i >= startRangeItemPos; i--) {
					LocalFile item = (LocalFile) fileAdapter.getItem(i);
					if (item.isFile() && item.exists())
						return i;
				}
			}

			// 找不到文件
			thumbIncrement = 1;
			return INVALID_POS;
		}
	}

	/**
	 * Starts loading the thumbnail for the position calcNextThumbnailPos picks, marks it as in
	 * progress in the adapter and records it in curPos; the result arrives in onThumbnailComplete,
	 * which calls back here to keep the chain going.
	 */
	private int nextThumbnail(final int startPos) {
		synchronized (fileAdapter) {
			if (thumbnailManager == null)
				return INVALID_POS;

			int nextPos = calcNextThumbnailPos(startPos);
			if (nextPos != INVALID_POS) {
				AbsListView activeView = getActiveView();
				LocalFile item = (LocalFile) fileAdapter.getItem(nextPos);
				fileAdapter.setProgressPos(nextPos);
				thumbnailManager.loadThumbnail(item, nextPos, activeView, this);
			}
			curPos = nextPos;
			return nextPos;
		}
	}

	/**
	 * Asks for confirmation, naming the file for one item or the count for several, then deletes
	 * with this fragment as listener.
	 */
	private void delete(final LocalFile[] items) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
		dlg.setTitle(R.string.confirm_string_title);
		String msg;
		if (items.length == 1)
			msg = ReaderUtils.getFormattedString(getActivity(),
					R.string.confirm_string_delete_file, "%1",
					items[0].getDisplayName(getActivity()));
		else
			msg = ReaderUtils.getFormattedString(getActivity(),
					R.string.confirm_string_delete_files, "%1",
					Integer.toString(items.length));

		dlg.setMessage(msg);
		dlg.setPositiveButton(R.string.confirm_string_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The first item decides the kind: if it is an account, every item is
						// removed as an account and the view returns to the cloud root.
						if (items[0].isAccount()) {
							for (LocalFile item : items) {
								accountManager.removeAccount(item.getPath(), FilesFragment.this);
							}
							setCurDir(StorageUtils.getStorageDir(
									getActivity(), "cloud"));
							saveCurDir();
						} else {
							// Otherwise items are split by owner: those outside the cloud storage
							// directory go to StorageUtils, and each account deletes the items it
							// contains.
							LocalFile[] sysDirItems = getFilteredItems(items,
									null);
							if (sysDirItems.length > 0)
								StorageUtils.deleteFiles(getActivity(), sysDirItems,
										FilesFragment.this);

							FileMetaInfo[] accounts = accountManager.getAccounts();
							for (FileMetaInfo account : accounts) {
								LocalFile[] accountDirItems = getFilteredItems(
										items, account);
								if (accountDirItems.length > 0)
									account.deleteFiles(getActivity(),
											accountDirItems, FilesFragment.this);
							}
						}
					}
				});
		dlg.setNegativeButton(R.string.confirm_string_cancel, null);
		Dialog confirmDlg = dlg.show();
		// An outside tap must not dismiss the confirmation.
		confirmDlg.setCanceledOnTouchOutside(false);
	}

	/**
	 * Checks every item except an "up" entry at position 0; each call fires
	 * onItemCheckedStateChanged, which refreshes the action-mode title.
	 */
	private void selectAll() {
		AbsListView activeView = getActiveView();
		final int itemCount = activeView.getCount();
		for (int i = 0; i < itemCount; i++) {
			// 跳过返回上级的项目
			if (i == 0) {
				LocalFile item = (LocalFile) activeView
						.getItemAtPosition(0);
				if (item.isUp())
					continue;
			}

			activeView.setItemChecked(i, true);
		}
	}

	/**
	 * Both views get this fragment as click and scroll listener. Dialog instances get no selection
	 * mode, only a black background on Nook devices; embedded ones get the multi-choice action
	 * mode on Honeycomb and later, or a context menu on older systems.
	 */
	private void initFileView(AbsListView view, View rootLayout) {
		view.setOnItemClickListener(this);
		view.setOnScrollListener(this);

		if (getTag() == TAG_SELECT_FOLDER_DIALOG
				|| getTag() == TAG_OPEN_FILE_DIALOG) {
			if (ReaderUtils.isNook()) {
				rootLayout.setBackgroundColor(android.graphics.Color.BLACK);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// 检查是否在弹出对话框中打开
				if (getDialog() == null) {
					view.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
					view.setMultiChoiceModeListener(new ActionModeCallback());
				}
			} else {
				registerForContextMenu(view);
			}
		}
	}

	/**
	 * Builds both the grid and the list; updateView later shows only the one matching the view
	 * mode.
	 */
	private View createView(LayoutInflater inflater) {
		View rootLayout = inflater.inflate(R.layout.activity_reader, null);

		statusLabel = (TextView) rootLayout
				.findViewById(com.sobot.chat.R.dimen.sobot_text_title);
		emptyView = (TextView) rootLayout.findViewById(android.R.id.empty);
		gridView = (GridView) rootLayout
				.findViewById(R.dimen.toolbar_top_button_margin);
		// Multiplication comes first so integer division keeps precision: a dialog width of 250
		// gives a column width of 300.
		int columnWidth = ReaderUtils.getDialogWidth(getActivity()) * 120 / 100;
		gridView.setColumnWidth(columnWidth);
		initFileView(gridView, rootLayout);

		listView = (ListView) rootLayout
				.findViewById(com.sobot.chat.R.dimen.sobot_emoticon_view_indicator_height);
		initFileView(listView, rootLayout);

		return rootLayout;
	}

	public void finishActionMode() {
		if (actionMode != null)
			actionMode.finish();
	}

	public String getCurDir() {
		return curDir;
	}

	/**
	 * Stores position 0 for the directory being left, so re-entering it later starts at the top,
	 * then moves to the parent and persists it.
	 */
	public boolean navigateUp() {
		if (canNavigateUp()) {
			saveDirPosOffset(true);
			setCurDir(LocalFile.getParentPath(curDir));
			saveCurDir();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * On confirmation the file is dropped from both the file history and the recent list before
	 * the view is refreshed.
	 */
	private void promptRemoveRecent(final LocalFile item) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
		dlg.setTitle(R.string.confirm_string_title);
		dlg.setMessage(R.string.confirm_string_remove_recent);
		dlg.setPositiveButton(R.string.confirm_string_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FileHistory.remove(getActivity(), item);
						RecentFiles.remove(getActivity(), item);
						refresh();
					}
				});
		dlg.setNegativeButton(R.string.confirm_string_cancel, null);
		dlg.show();
	}

	/**
	 * The device root and the cloud storage directory are compared without case; the recent list
	 * never navigates up.
	 */
	public boolean canNavigateUp() {
		if (isDeviceFragment()) {
			return !curDir.equalsIgnoreCase(StorageUtils.getRootDir());
		} else if (isCloudFragment()) {
			return !curDir.equalsIgnoreCase(StorageUtils.getStorageDir(
					getActivity(), "cloud"));
		} else {
			return false;
		}
	}

	/**
	 * Returns the first checked item in position order, or null when nothing is checked.
	 */
	private LocalFile getCheckedItem() {
		AbsListView activeView = getActiveView();
		final int itemCount = activeView.getCount();
		for (int i = 0; i < itemCount; i++) {
			if (activeView.isItemChecked(i)) {
				return (LocalFile) activeView.getItemAtPosition(i);
			}
		}
		return null;
	}

	/**
	 * @return 被选中的项目列表，已排序
	 */
	private LocalFile[] getCheckedItems() {
		// The array is sized from the checked count and filled in position order; the loop stops
		// once it is full.
		AbsListView activeView = getActiveView();
		int checkedItemCount = activeView.getCheckedItemCount();
		final int itemCount = activeView.getCount();
		int idx = 0;
		LocalFile[] items = new LocalFile[checkedItemCount];

		for (int i = 0; i < itemCount; i++) {
			if (idx >= checkedItemCount)
				break;

			if (activeView.isItemChecked(i)) {
				items[idx++] = (LocalFile) activeView.getItemAtPosition(i);
			}
		}

		return items;
	}

	/**
	 * One checked item is shared with its display name; several are shared as a list of file URIs.
	 * Returns null below Honeycomb.
	 */
	private Intent createShareIntent() {
		Intent intent = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			AbsListView activeView = getActiveView();
			int checkedItemCount = activeView.getCheckedItemCount();
			final int itemCount = activeView.getCount();
			int idx = 0;
			Uri[] uris = new Uri[checkedItemCount];
			String fileName = null;

			for (int i = 0; i < itemCount; i++) {
				if (idx >= checkedItemCount)
					break;

				if (activeView.isItemChecked(i)) {
					LocalFile item = (LocalFile) activeView.getItemAtPosition(i);
					uris[idx++] = Uri.fromFile(item.getFile());
					if (checkedItemCount == 1)
						fileName = item.getDisplayName(getActivity());
				}
			}

			if (checkedItemCount == 1)
				intent = ReaderUtils.createShareIntent(getActivity(),
						fileName, uris[0]);
			else
				intent = ReaderUtils.createMultiShareIntent(getActivity(),
						uris);
		}
		return intent;
	}

	/**
	 * With a null account, keeps items whose path, ignoring case, does not start with the cloud
	 * storage directory; otherwise keeps the items the given account contains.
	 */
	private LocalFile[] getFilteredItems(LocalFile[] items,
			FileMetaInfo filterAccount) {
		ArrayList<LocalFile> sysDirItems = new ArrayList<LocalFile>();
		if (filterAccount == null) {
			final String cloudPath = StorageUtils.getStorageDir(
					getActivity(), "cloud").toLowerCase();
			for (LocalFile item : items) {
				if (!item.getPath().toLowerCase().startsWith(cloudPath))
					sysDirItems.add(item);
			}
		} else {
			for (LocalFile item : items) {
				if (filterAccount.contains(item.getPath()))
					sysDirItems.add(item);
			}
		}

		return sysDirItems.toArray(new LocalFile[sysDirItems.size()]);
	}

	/**
	 * The OAuth-access failure gets a dialog: authorize retries authenticate with the same intent,
	 * quit clears the active account. The dialog cannot be cancelled, so one of the buttons must
	 * be chosen. Any other failure clears the active account and shows the message.
	 */
	@Override
	public void onAuthenticationFailed(final FileMetaInfo account, final Intent intent, int failureResId) {
		if (failureResId == R.string.util_status_request_oauth_access) {
			updateStatusBar(getString(R.string.sync_files_status_update_info));
			AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
			dlg.setTitle(R.string.confirm_string_title);
			dlg.setMessage(failureResId);
			dlg.setPositiveButton(R.string.confirm_string_authorize,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!accountManager.authenticate(getActivity(), account,
									intent, FilesFragment.this)) {
								ReaderUtils.showMessage(getActivity(),
										R.string.util_info_oauth_access_failed, false);
							}
						}
					});
			dlg.setNegativeButton(R.string.confirm_string_quit,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							accountManager.setActiveAccount(null);
						}
					});
			dlg.setCancelable(false);
			dlg.show();
		} else {
			accountManager.setActiveAccount(null);

			ReaderUtils.showMessage(getActivity(),
					failureResId, false);
		}
	}

	@Override
	public void onAuthenticationSucceeded(FileMetaInfo account) {
		accountManager.setActiveAccount(account);
		setCurDir(StorageUtils.getStorageDir(getActivity(),
				"cloud"));
		saveCurDir();
	}

	/**
	 * The directory comes from saved state, else from the arguments, else from the directory
	 * persisted by saveCurDir; the recent list leaves it null. The managers and adapter are
	 * created here because the views and callbacks use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = savedInstanceState != null ? savedInstanceState
				: getArguments();

		if (args != null) {
			String argCurDir = args.getString(ARG_CUR_DIR);
			if (argCurDir != null)
				curDir = argCurDir;
		}

		if (curDir == null && isDeviceFragment()) {
			curDir = NetworkUtils.getDeviceDir(getActivity());
		} else if (curDir == null && isCloudFragment()) {
			curDir = NetworkUtils.getCloudDir(getActivity());
		}

		setHasOptionsMenu(true);
		accountManager = FileManager.getInstance(getActivity());
		thumbnailManager = new ThumbnailManager(getActivity());
		fileAdapter = new FileAdapter(getActivity(), thumbnailManager);
	}

	/**
	 * When the fragment is shown as a dialog, onCreateDialog has already built the view inside the
	 * dialog, so none is returned here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 检查是否在弹出对话框中打开
		if (getDialog() == null) {
			return createView(inflater);
		} else {
			return null;
		}
	}

	/**
	 * The oversized minimum width and height make the dialog take the largest size it is allowed.
	 * Both buttons forward to the click listener before dismissing; only the select-folder dialog
	 * has the positive button.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (getTag() == TAG_SELECT_FOLDER_DIALOG)
			ext = null;

		LayoutInflater factory = LayoutInflater.from(getActivity());
		View view = createView(factory);
		view.setMinimumWidth(10000);
		view.setMinimumHeight(10000);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setView(view).setNegativeButton(R.string.confirm_string_quit,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (clickListener != null) {
									clickListener.onClick(dialog, whichButton);
								}
								dialog.dismiss();
							}
						});
		if (getTag() == TAG_OPEN_FILE_DIALOG) {
			builder.setTitle(R.string.dialog_title_open_file);
		} else if (getTag() == TAG_SELECT_FOLDER_DIALOG) {
			builder.setTitle(R.string.dialog_title_select_folder);
			builder.setPositiveButton(R.string.confirm_string_authorize,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (clickListener != null) {
								clickListener.onClick(dialog, whichButton);
							}
							dialog.dismiss();
						}
					});
		}

		Dialog dialog = builder.create();

		// Back moves up one directory instead of closing the dialog while canNavigateUp allows it;
		// this path does not persist the directory.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean consumed = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && canNavigateUp()) {
						setCurDir(LocalFile.getParentPath(curDir));
						consumed = true;
					}
				}
				return consumed;
			}
		});
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (thumbnailManager != null)
			thumbnailManager.stop();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.array.default_smiley_names, menu);
	}

	/**
	 * Each view-mode item shows only when that mode is not current. Refresh is offered for a
	 * device directory or inside a cloud account; clear-history only for a non-empty recent list;
	 * add-account only in the cloud fragment.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// 切换视图
		int viewMode = NetworkUtils.getViewMode(getActivity());
		menu.findItem(R.dimen.package_img_width).setVisible(
				viewMode != FileAdapter.FILE_VIEW_LIST);
		menu.findItem(R.dimen.package_img_height).setVisible(
				viewMode != FileAdapter.FILE_VIEW_ICONS);

		// 刷新
		MenuItem refreshItem = menu.findItem(R.dimen.pay_help_pic_height);
		if (refreshItem != null) {
			refreshItem
					.setVisible(isDeviceFragment()
							|| (isCloudFragment() && canNavigateUp()));
		}

		// 清除最近打开的文件
		MenuItem clearHistoryItem = menu.findItem(R.dimen.pay_help_pic_width);
		if (clearHistoryItem != null) {
			clearHistoryItem.setVisible(isRecentFragment()
					&& (fileAdapter.getCount() > 0));
		}

		// 添加帐户
		MenuItem addAccountItem = menu.findItem(R.dimen.recommend_view_height);
		if (addAccountItem != null) {
			addAccountItem.setVisible(isCloudFragment());
		}
	}

	/**
	 * With top set, stores position 0 and offset 0. Otherwise stores the first visible position
	 * and its child's top, which is negative when that row is partly scrolled off. The recent list
	 * never stores positions.
	 */
	private void saveDirPosOffset(boolean top) {
		if (!isRecentFragment()) {
			if (top) {
				dirPosOffsets.put(curDir, new DirPosition(0, 0));
			} else {
				AbsListView listView = getActiveView();
				int firstVisiblePos = listView.getFirstVisiblePosition();
				View firstVisibleItem = listView.getChildAt(0);
				int offset = firstVisibleItem != null ? firstVisibleItem.getTop() : 0;
				dirPosOffsets.put(curDir, new DirPosition(firstVisiblePos,
						offset));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (syncServiceReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncServiceReceiver);
			syncServiceReceiver = null;
		}

		paused = true;
		if (thumbnailManager != null)
			thumbnailManager.cancelAll();

		saveDirPosOffset(false);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (syncServiceReceiver == null) {
			syncServiceReceiver = new SyncReceiver();
			IntentFilter filter = new IntentFilter("SyncService");
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncServiceReceiver, filter);
		}

		paused = false;
		refresh();
	}

	/**
	 * These three checks read only the construction arguments, never saved state.
	 */
	private boolean isRecentFragment() {
		Bundle args = getArguments();
		return args != null ? args.getInt(ARG_FRAGMENT_ID, FRAGMENT_ID_NONE) == FRAGMENT_ID_RECENT
				: false;
	}

	private boolean isDeviceFragment() {
		Bundle args = getArguments();
		return args != null ? args.getInt(ARG_FRAGMENT_ID, FRAGMENT_ID_NONE) == FRAGMENT_ID_DEVICE
				: false;
	}

	private boolean isCloudFragment() {
		Bundle args = getArguments();
		return args != null ? args.getInt(ARG_FRAGMENT_ID, FRAGMENT_ID_NONE) == FRAGMENT_ID_CLOUD
				: false;
	}

	/**
	 * Reads the stored view mode on every call, so it stays in step with updateView and the
	 * view-mode menu items.
	 */
	private AbsListView getActiveView() {
		return NetworkUtils.getViewMode(getActivity()) == FileAdapter.FILE_VIEW_LIST ? listView
				: gridView;
	}

	/**
	 * Context item selections reach every fragment of the activity, so only the fragment visible
	 * to the user handles them. Every id, including unknown ones, is reported as consumed.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (!getUserVisibleHint())
			return false;

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		LocalFile[] selItems = { (LocalFile) getActiveView()
				.getItemAtPosition(info.position) };
		switch (item.getItemId()) {
		case R.dimen.month_day_height:
			LocalFile file = selItems[0];
			if (file.isAccount()) {
				FileMetaInfo serviceMetaInfo = accountManager
						.findAccount(file.getPath());
				ReaderUtils.showAccountInfo(getActivity(),
						serviceMetaInfo);
			} else {
				ReaderUtils.showFileInfo(getActivity(), file);
			}
			return true;
		case R.dimen.mine_head_margin_top:
			RecentFiles.removeFiles(getActivity(), selItems);
			refresh();
			return true;
		case R.dimen.mine_avater_rl_width:
			delete(selItems);
			return true;
		case R.dimen.mine_vertical_space:
			RenameDialog renameDlg = new RenameDialog(getActivity(),
					this, selItems[0]);
			renameDlg.show();
			return true;
		case R.dimen.mine_head_margin_bottom:
			Intent shareIntent = ReaderUtils.createShareIntent(getActivity(),
					selItems[0].getDisplayName(getActivity()),
					Uri.fromFile(selItems[0].getFile()));
			getActivity().startActivity(Intent.createChooser(shareIntent, null));
			return true;
		default:
			return true;
		}
	}

	/**
	 * Only embedded fragments show a context menu, and never for the "up" entry; a single item
	 * counts as one selection of account or plain kind.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// 检查是否在弹出对话框中打开
		if (getDialog() == null) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			LocalFile localFile = (LocalFile) getActiveView()
					.getItemAtPosition(info.position);

			// Skip the context menu if the item is UP.
			if (!localFile.isUp()) {
				getActivity().getMenuInflater().inflate(R.array.confirm_string_ok,
						menu);
				updateMenu(menu, localFile.isAccount() ? 1 : 0, 1,
						localFile.isDirectory());
			}
		}
	}

	/**
	 * Counts checked accounts and directories to decide which actions apply, sets the button text
	 * to the checked count, and invalidates the mode to redraw it.
	 */
	private void updateActionMode() {
		if (actionMode == null)
			return;

		AbsListView activeView = getActiveView();
		int checkedItemCount = activeView.getCheckedItemCount();
		final int itemCount = activeView.getCount();
		int folderNum = 0;
		int cloudNum = 0;
		for (int i = 0; i < itemCount; i++) {
			if (activeView.isItemChecked(i)) {
				LocalFile file = (LocalFile) activeView.getItemAtPosition(i);
				if (file.isAccount()) {
					cloudNum++;
				} else if (file.isDirectory()) {
					folderNum++;
				}
			}
		}

		updateMenu(actionMode.getMenu(), cloudNum, checkedItemCount,
				folderNum > 0);

		Button selectAllBtn = (Button) actionMode.getCustomView();
		String title = ReaderUtils.getFormattedString(
				getActivity(),
				R.string.sobot_postmsg_content, "%1",
				Integer.toString(checkedItemCount));
		selectAllBtn.setText(title);
		actionMode.invalidate();
	}

	/**
	 * Visibility rules: remove-from-recent needs the recent list and a selection; delete needs any
	 * selection; info needs exactly one; rename needs exactly one non-account item; sharing needs
	 * a selection without folders outside the cloud fragment. Example: two files in a device
	 * fragment show only delete and share.
	 */
	private void updateMenu(Menu menu, int cloudSel, int total, boolean folders) {
		menu.findItem(R.dimen.mine_head_margin_top).setVisible(
				isRecentFragment() && total > 0);
		menu.findItem(R.dimen.mine_avater_rl_width).setVisible(total > 0);
		menu.findItem(R.dimen.month_day_height).setVisible(total == 1);
		menu.findItem(R.dimen.mine_vertical_space).setVisible(
				total == 1 && cloudSel == 0);
		// Only allow sharing local files.
		menu.findItem(R.dimen.mine_head_margin_bottom).setVisible(
				total > 0 && !folders && !isCloudFragment());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		saveCurDir();
		outState.putString(ARG_CUR_DIR, curDir);
		super.onSaveInstanceState(outState);
	}

	/**
	 * With a message, shows it; with null, shows the fragment's default label. It does nothing
	 * before the view exists or while SyncService is uploading, so upload progress from
	 * SyncReceiver is not overwritten.
	 */
	private void updateStatusBar(String statusMsg) {
		if (statusLabel == null)
			return;

		if (SyncService.isUploading())
			return;

		if (statusMsg == null) {
			if (isRecentFragment()) {
				statusLabel.setText(R.string.recent_fragment_name);
			} else if (isDeviceFragment()) {
				statusLabel.setText(curDir);
			} else if (isCloudFragment()) {
				if (canNavigateUp()) {
					FileMetaInfo serviceMetaInfo = accountManager
							.findAccount(curDir);
					// Inside an account the label joins the service name, the user name in
					// parentheses and the relative path unless it is "/": service S, user u, path
					// /books gives "S (u)/books".
					String text = serviceMetaInfo.getServiceName();
					if (serviceMetaInfo.getUserName() != null) {
						text += " (" + serviceMetaInfo.getUserName() + ")";
					}
					String relDir = serviceMetaInfo.getRelativePath(curDir);
					if (!relDir.equalsIgnoreCase("/"))
						text += relDir;
					statusLabel.setText(text);
				} else {
					statusLabel.setText(R.string.main_category_label_cloud);
				}
			}
		} else {
			statusLabel.setText(statusMsg);
		}
	}

	@Override
	public void onFileRename(LocalFile file, String newName) {
		if ((file.isAccount() && file.getDisplayName(getActivity()).equals(newName))
				|| file.getPath().equalsIgnoreCase(newName)) {
			if (actionMode != null)
				actionMode.finish();
		} else {
			FileMetaInfo serviceMetaInfo = accountManager.findAccount(file
					.getPath());
			if (serviceMetaInfo != null) {
				if (serviceMetaInfo.getPath().equalsIgnoreCase(file.getPath())) {
					serviceMetaInfo.setName(newName);
					accountManager.saveAccount(serviceMetaInfo);
					refresh();
				} else {
					serviceMetaInfo.renameFile(getActivity(), file,
							newName, this);
				}
			} else {
				StorageUtils.renameFile(file, newName,
						this);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		// Refresh forgets the scroll position so the reloaded directory opens at the top.
		case R.dimen.pay_help_pic_height:
			saveDirPosOffset(true);
			refresh();
			break;
		case R.dimen.pay_help_pic_width:
			RecentFiles.clear(getActivity());
			refresh();
			break;
		case R.dimen.package_img_width:
			// The mode is stored first because updateView and getActiveView read it back during
			// the refresh the listener triggers.
			NetworkUtils.setViewMode(getActivity(), FileAdapter.FILE_VIEW_LIST);
			if (viewChangedListener != null)
				viewChangedListener.onViewModeChanged();
			break;
		case R.dimen.package_img_height:
			NetworkUtils.setViewMode(getActivity(), FileAdapter.FILE_VIEW_ICONS);
			if (viewChangedListener != null)
				viewChangedListener.onViewModeChanged();
			break;
		case R.dimen.recommend_view_height:
			accountManager.addAccount(getActivity(), this);
			break;
		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}
		return consumed;
	}

	@Override
	public void onFilesListed(String dir, LocalFile[] files, boolean refreshed) {
		if (paused || (dir != null && !dir.equalsIgnoreCase(curDir)))
			return;

		if (files != null) {
			firstVisiblePos = INVALID_POS;
			updateView(files);

			if (!scrolling) {
				DirPosition dirPos = dirPosOffsets.get(curDir);
				if (dirPos != null && dirPos.pos < files.length) {
					AbsListView listView = getActiveView();
					// ListView restores position and offset exactly; a grid on Honeycomb and later
					// scrolls there with zero duration; older grids restore only the position.
					if (listView instanceof ListView) {
						((ListView)listView).setSelectionFromTop(dirPos.pos, dirPos.offset);
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						listView.smoothScrollToPositionFromTop(dirPos.pos, dirPos.offset, 0);
					} else {
						listView.setSelection(dirPos.pos);
					}
				}
			}
		}

		if (refreshed)
			updateStatusBar(null);
	}

	@Override
	public void onFilesDeleted(LocalFile[] files) {
		FileHistory.removeFiles(getActivity(), files);
		RecentFiles.removeFiles(getActivity(), files);
		if (viewChangedListener != null)
			viewChangedListener.onDataChanged();
	}

	@Override
	public void onFilesDownloaded(LocalFile[] files, boolean open) {
		if (open) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.fromFile(files[0].getFile()), getActivity(),
					RenderScreen.class);
			intent.putExtra("fileItem", files[0].toString());
			startActivity(intent);
		}
	}

	@Override
	public void onFileRenamed(LocalFile oldFile, String newFileName) {
		FileHistory.rename(getActivity(), oldFile, newFileName);
		RecentFiles.rename(getActivity(), oldFile, newFileName);
		if (viewChangedListener != null)
			viewChangedListener.onDataChanged();
	}

	@Override
	public void onOperationFailed(final LocalFile file, int messageId) {
		if (messageId == R.string.sync_files_status_update_info) {
			updateStatusBar(getString(messageId));
		} else if (isRecentFragment() && file != null
				&& messageId == R.string.util_info_file_does_not_exist) {
			promptRemoveRecent(file);
		} else {
			ReaderUtils.showMessage(getActivity(), messageId, false);
			saveDirPosOffset(false);
			refresh();
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View v, int position,
			long id) {
		if (actionMode != null)
			return;

		final LocalFile localFile = (LocalFile) parent.getItemAtPosition(position);
		if (localFile.isUp()) {
			navigateUp();
		} else if (localFile.isAccount() || localFile.isDirectory()) {
			saveDirPosOffset(false);
			setCurDir(localFile.getPath());
			saveCurDir();
		} else {
			FileMetaInfo serviceMetaInfo = accountManager.findAccount(localFile.getPath());
			if (serviceMetaInfo != null) {
				LocalFile[] selItems = { localFile };
				serviceMetaInfo.downloadFiles(getActivity(), selItems, true, FilesFragment.this);
			} else {
				// A recent file that no longer exists is offered for removal; in a device fragment
				// it only gets an alert.
				if (isRecentFragment()) {
					if (localFile.exists()) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.fromFile(localFile.getFile()), getActivity(),
								RenderScreen.class);
						intent.putExtra("fileItem", localFile.toString());
						startActivity(intent);
					} else {
						promptRemoveRecent(localFile);
					}
				} else if (isDeviceFragment()) {
					if (localFile.exists()) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(parent, v, position, id);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.fromFile(localFile.getFile()), getActivity(),
									RenderScreen.class);
							intent.putExtra("fileItem", localFile.toString());
							startActivity(intent);
						}
					} else {
						AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
						dlg.setTitle(R.string.confirm_string_title);
						dlg.setMessage(R.string.util_info_file_has_been_removed);
						dlg.setPositiveButton(
								R.string.confirm_string_authorize, null);
						dlg.show();
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (visibleItemCount > 0) {
			if (thumbnailManager != null && !scrolling
					&& firstVisiblePos == INVALID_POS) {
				thumbnailManager.cancelAll();
				thumbIncrement = 1;
				nextThumbnail(firstVisibleItem);
			}
			firstVisiblePos = firstVisibleItem;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (thumbnailManager == null)
			return;

		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			scrolling = true;
			AbsListView activeView = getActiveView();
			if (curPos < activeView.getFirstVisiblePosition()
					|| curPos > activeView.getLastVisiblePosition()) {
				thumbnailManager.cancelAll();
			}
		} else if (scrolling) {
			scrolling = false;
			thumbIncrement = 1;
			thumbnailManager.cancelAll();
			nextThumbnail(firstVisiblePos);
		}
	}

	/**
	 * 列出指定目录下的文件
	 * 
	 * @param list
	 *            文件列表
	 */
	public void updateView(LocalFile[] list) {
		// Only one view holds the adapter at a time; the other is detached and hidden. The adapter
		// update happens under the same lock the thumbnail code holds while reading items.
		int mode = NetworkUtils.getViewMode(getActivity());
		if (mode == FileAdapter.FILE_VIEW_LIST) {
			gridView.setAdapter(null);
			gridView.setEmptyView(null);
			gridView.setVisibility(View.GONE);

			if (listView.getAdapter() == null)
				listView.setAdapter(fileAdapter);
			listView.setEmptyView(emptyView);
			listView.setVisibility(View.VISIBLE);

			synchronized (fileAdapter) {
				fileAdapter.update(list, 2);
			}
		} else {
			listView.setAdapter(null);
			listView.setEmptyView(null);
			listView.setVisibility(View.GONE);

			if (gridView.getAdapter() == null)
				gridView.setAdapter(fileAdapter);
			gridView.setEmptyView(emptyView);
			gridView.setVisibility(View.VISIBLE);

			synchronized (fileAdapter) {
				fileAdapter.update(list, 1);
			}
		}

		// The empty text is chosen per state: empty recent list, cloud root without accounts, or
		// loading text shown while an asynchronous listing has not arrived.
		if (isRecentFragment()) {
			emptyView.setText(R.string.message_list_is_empty);
		} else if (isCloudFragment() && !canNavigateUp()
				&& (list != null && list.length == 0)) {
			emptyView.setText(R.string.message_add_cloud_service_account);
		} else {
			emptyView.setText(R.string.message_loading_files);
		}

		// Every file entry, but no folder or account, is handed to the thumbnail manager.
		if (thumbnailManager != null) {
			if (list != null) {
				for (LocalFile item : list) {
					if (item.isFile())
						thumbnailManager.addItem(item);
				}
			}
		}
	}

	@Override
	public void onThumbnailComplete(LocalFile item, int position, Bitmap thumbnail) {
		synchronized (fileAdapter) {
			if (paused)
				return;

			int nextPos = INVALID_POS;
			AbsListView activeView = getActiveView();
			if (!scrolling
					|| (position >= activeView.getFirstVisiblePosition() && position <= activeView
							.getLastVisiblePosition())) {
				nextPos = nextThumbnail(position + thumbIncrement);
			} else {
				curPos = INVALID_POS;
			}

			if ((position >= activeView.getFirstVisiblePosition() && position <= activeView
					.getLastVisiblePosition())
					|| (nextPos >= activeView.getFirstVisiblePosition() && nextPos <= activeView
							.getLastVisiblePosition())) {
				fileAdapter.setProgressPos(nextPos);
				fileAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Rebuilds the view for the current source. Recent files and the cloud account list are shown
	 * at once; a device directory or a folder inside an account is listed asynchronously and
	 * arrives in onFilesListed, with a sync status shown meanwhile. Inside an account a file sync
	 * is also started, and at the cloud root an account info sync when accounts exist.
	 */
	public void refresh() {
		synchronized (this) {
			if (actionMode != null)
				actionMode.finish();

			if (isRecentFragment()) {
				firstVisiblePos = INVALID_POS;
				updateView(RecentFiles.getFiles(getActivity()));
				updateStatusBar(null);
			} else if (isDeviceFragment()) {
				updateStatusBar(getString(R.string.sync_files_status_sync));
				StorageUtils.listFiles(getActivity(), curDir, ext,
						this);
			} else if (isCloudFragment()) {
				if (canNavigateUp()) {
					updateStatusBar(getString(R.string.sync_files_status_sync));
					FileMetaInfo serviceMetaInfo = accountManager
							.findAccount(curDir);
					serviceMetaInfo.listFiles(curDir, this);
					SyncService.syncFiles(getActivity());
				} else {
					firstVisiblePos = INVALID_POS;
					LocalFile[] accounts = accountManager.listAccounts(false);
					if (accounts.length > 0)
						SyncService.syncAccountInfo(getActivity());

					updateView(accounts);
					updateStatusBar(null);
				}
			}
		}
	}

	/**
	 * Only embedded device and cloud fragments persist their directory; dialog instances and the
	 * recent list never do.
	 */
	public void saveCurDir() {
		if (curDir != null && getTag() != TAG_SELECT_FOLDER_DIALOG
				&& getTag() != TAG_OPEN_FILE_DIALOG) {
			if (isDeviceFragment()) {
				NetworkUtils.setDeviceDir(getActivity(), curDir);
			} else if (isCloudFragment()) {
				NetworkUtils.setCloudDir(getActivity(), curDir);
			}
		}
	}

	/**
	 * Refreshes immediately but does not persist; callers that want the directory remembered call
	 * saveCurDir afterwards.
	 */
	public void setCurDir(String curDir) {
		this.curDir = curDir;
		refresh();
	}

	public void setOnClickListener(DialogInterface.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setOnViewChangedListener(ViewChangedListener listener) {
		viewChangedListener = listener;
	}

	/**
	 * Handles SyncService broadcasts while resumed. Account info updates reload the cloud root
	 * list. File updates show the file name with its progress, or a different message when
	 * progress is negative; a missing progress counts as 100.
	 */
	private class SyncReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SyncService")) {
				final String type = intent
						.getStringExtra("sync_type");
				if (type.equals("type_account_info")) {
					if (isResumed() && isCloudFragment()
							&& !canNavigateUp()) {
						refresh();
					}
				} else if (type.equals("type_files")) {
					String currentFile = intent
							.getStringExtra("upload_name");
					int progress = intent.getIntExtra(
							"upload_progress", 100);
					if (currentFile != null && progress <= 100) {
						String statusMsg = null;
						if (progress >= 0) {
							statusMsg = ReaderUtils.replaceAllOf(
									getString(R.string.sync_files_sync_speed),
									"%1", currentFile);
							statusMsg = ReaderUtils.replaceAllOf(statusMsg,
									"%2", Integer.toString(progress));
						} else {
							statusMsg = ReaderUtils.replaceAllOf(
									getString(R.string.sync_files_status_sync_info),
									"%1", currentFile);
						}
						if (statusLabel != null) {
							statusLabel.setText(statusMsg);
						}
					}
					// After a finished upload the default label returns one second later, once the
					// status bar is no longer held by the upload.
					if (progress == 100) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								updateStatusBar(null);
							}
						}, 1000);
					}
				}
			}
		}
	}
}
