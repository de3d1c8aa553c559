package com.nordabex.android.studentphone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.nordabex.android.app.receiver.MessageCustomReceiver;
import com.nordabex.android.common.util.MainThreadPoster;
import com.nordabex.android.core.AppConfig;
import com.nordabex.android.core.manager.MeetingManager;
import com.nordabex.android.core.manager.PushManager;
import com.nordabex.android.core.model.ChatContact;
import com.nordabex.android.core.model.RemindManager;
import com.nordabex.android.core.ui.BaseMainActivity;
import com.nordabex.android.core.ui.dialog.ConfirmDialog;
import com.nordabex.android.core.ui.view.tab.BadgeTabBar;
import com.nordabex.android.core.ui.view.tab.TabController;
import com.nordabex.android.core.ui.view.tab.TabInfo;
import com.nordabex.android.plugin.StubReceiver;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.account.AccountLoginDialog;
import com.nordabex.android.studentphone.ui.fragment.AppointFragment;
import com.nordabex.android.studentphone.ui.fragment.BadgeTabHost;
import com.nordabex.android.studentphone.ui.fragment.CourseContainerFragment;
import com.nordabex.android.studentphone.ui.fragment.LoginFragment;
import com.nordabex.android.studentphone.ui.fragment.LoginWithSettingFragment;
import com.nordabex.android.studentphone.ui.fragment.MineContainerFragment;
import com.nordabex.android.studentphone.ui.fragment.ScheduleCalendarBaseFragment;
import com.nordabex.android.studentphone.ui.fragment.ScheduleContainerFragment;
import com.nordabex.android.studentphone.ui.fragment.WorkContainerFragment;
import com.nordabex.android.util.FileItem2;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import plugins.PluginHelper;

import http.HttpTask2;

import login.ForceLoginChecker;

import provider.ModelProvider;

import account.AccountHelper;

import conf.StudentConfProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen for the student app. Receivers and dialogs are only set up when the base class
 * produced a tab controller, and onDestroy null-checks each one for that reason.
 */
public class MainActivity extends BaseMainActivity<ChatContact> implements BadgeTabHost {

	private ConfirmDialog mConfirmMeetingDialog;
	private MessageCustomReceiver mMessageCustomReceiver;
	private BroadcastReceiver mMsgReadStatusReceiver;
	private String mTestLessonInfo;

	public static final String ACTION_LOGIN = "com.nordabex.android.studentphone.ui.MainActivity.login";

	private PopupWindow mPopupWindow;

	private StubReceiver mStubReceiver;

	private BroadcastReceiver mLoginReceiver;

	public final int PIC_TEST_REQUEST_CODE = 100;
	

	@Override
	protected void onCreate(Bundle bundle) {
		LogUtil.debug("onCreate " + !AppConfig.DEBUG + " " + AppConfig.HOST
				+ " " + AppConfig.IS_PLUGIN);
		super.onCreate(bundle);
		// Reset before plugins register so the schedule fragment sees the splash as visible until
		// onSplashHide sets the flag back to true.
		if (mTabController != null) {
			ScheduleCalendarBaseFragment.splashHidden = false;
			PluginHelper.register(this);
		}
		if (mTabController != null) {
			mStubReceiver = new StubReceiver();
			mStubReceiver.register(this);
			if (AppConfig.DEBUG) {
				LogUtil.debug("gavanp PluginDebugReceiver");
			}
			
			mLoginReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					if (ACTION_LOGIN.equals(intent.getAction())) {
						onLogin();
					}
				}
			};
			// Broadcasts with ACTION_LOGIN run the same login follow-up as a direct onLogin call.
			registerReceiver(mLoginReceiver, new IntentFilter(ACTION_LOGIN));
			
			// The tab is chosen from the launch intent before the push payload is handled.
			// onNewIntent repeats this order for later intents.
			mTabController.switchToTab(PushManager.getTabIndex(getIntent()));
			PushManager.handleIntent(getIntent(), this);

			// Must run before the custom-message receiver is registered, because that receiver
			// dereferences mConfirmMeetingDialog.
			createConfirmMeetingDialog();

			mMessageCustomReceiver = new MessageCustomReceiver("com.nordabex.android.core.ACTION_MESSAGE_CUSTOM") {
				@Override
				protected void onReceiveAction(Context context, Intent intent) {

					Uri notification = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(
							MainActivity.this, notification);
					r.play();
					// Only the latest message is kept. If several arrive while the dialog is open,
					// OK starts the last one and the dialog is not shown twice.
					mTestLessonInfo = intent
							.getStringExtra("extra_message");
					if (!mConfirmMeetingDialog.isShowing()) {
						mConfirmMeetingDialog.show();
					}
				}

			};
			mMessageCustomReceiver.register(MainActivity.this);

			// 消息已读状态
			mMsgReadStatusReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						// Badge index 3 must match the index MessageStatusTask updates. Any
						// exception here is swallowed and leaves the badge unchanged.
						if ("com.nordabex.android.MSG_READ_STATUS".equals(intent.getAction())) {
							RemindManager remindManager = new RemindManager();
							mBadgeTabBar.updateBadge(3, remindManager.isMineMessage());
						}
					} catch (Exception e) {
					}
				}

			};
			registerReceiver(mMsgReadStatusReceiver, new IntentFilter(
					"com.nordabex.android.MSG_READ_STATUS"));
		}

	}
	
	/**
	 * Returned to the base class through getPermissions, which decides when to request them.
	 */
	private String[] permissions = new String[]{
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.CAMERA",
			"android.permission.RECORD_AUDIO",
			"android.permission.READ_PHONE_STATE",
			"android.permission.PROCESS_OUTGOING_CALLS",
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.GET_ACCOUNTS"
	};
	
	
	@Override
	protected String[] getPermissions() {
		return permissions;
	}
	
	
	@Override
	protected String getLoginMethod() {
		return "login/stu_login";
	}

	@Override
	protected String getConfMethod() {
		return "common/get_student_conf";
	}

	@Override
	protected String getCheckVersionMethod() {
		return "common/check_version_stu";
	}
	
	@Override
	protected ModelProvider<ChatContact> createConfProvider() {
		return new StudentConfProvider();
	}
	@Override
	protected boolean onFirstLoad() {
		// On first load the guide page replaces this activity. Returning true reports that the
		// load was handled here.
		startActivity(new Intent(this, GuidePageActivity.class));
		finish();
		return true;
	}

	@Override
	public void onSplashHide() {
		super.onSplashHide();
		ScheduleCalendarBaseFragment.splashHidden = true;
	}

	@Override
	public void hasNotNewVersion() {
		super.hasNotNewVersion();
		// 需要强制用户登录
		if (!mAccountManager.isLogin()) {
			ForceLoginChecker forceLoginChecker = new ForceLoginChecker();
			if (forceLoginChecker.isForceLogin()) {
				new AccountLoginDialog(MainActivity.this).show();
			}
		}
	}

	@Override
	protected void onAddTab(TabController tabController, Resources res, boolean isNotify) {
		String course = getString(R.string.tab_course);
		if (!AppConfig.DEBUG) {
			int pos = course.indexOf("-");
			if (pos > 0) {
				course = course.substring(0, pos);
			}
		}

		// Tabs are indexed in the order they are added: schedule 0, homework 1, course 2, mine 3,
		// packages 4. TodayLessonTask's switchToTab(0) relies on schedule being first, and the
		// unread badge (index 3) is the mine tab's.
		TabInfo tab = new TabInfo(ScheduleContainerFragment.class,
				LoginFragment.class, null,
				getString(R.string.tab_schedule), 
				res.getDrawable(R.drawable.selector_tab_calendar),
				isNotify);
		tabController.addTab(tab);

		tab = new TabInfo(
				WorkContainerFragment.class,
				LoginFragment.class, null,
				getString(R.string.write_homework), res
						.getDrawable(R.drawable.selector_tab_assignment),
				isNotify);
		tabController.addTab(tab);

		tab = new TabInfo(CourseContainerFragment.class, null, null, course,
				res.getDrawable(R.drawable.selector_tab_course), isNotify);
		tabController.addTab(tab);

		tab = new TabInfo(
				MineContainerFragment.class,
				LoginWithSettingFragment.class, null,
				getString(R.string.tab_mine), res
						.getDrawable(R.drawable.selector_tab_mine),
				isNotify);
		tabController.addTab(tab);

		tab = new TabInfo(AppointFragment.class, null, null, getString(R.string.tab_course_main),
				res.getDrawable(R.drawable.selector_tab_package), isNotify);
		tabController.addTab(tab);
	}

	@Override
	protected void onUpdateBadge(BadgeTabBar badgeTabBar, RemindManager remindManager) {
		super.onUpdateBadge(badgeTabBar, remindManager);
	}

	@Override
	protected void onUpdateRemindConf(RemindManager remindManager, int flag) {
		super.onUpdateRemindConf(remindManager, flag);
	}

	@Override
	protected void onDestroy() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		if (mStubReceiver != null) {
			mStubReceiver.unregister(this);
		}
		if (mLoginReceiver != null) {
			unregisterReceiver(mLoginReceiver);
		}
		if (mMessageCustomReceiver != null) {
			mMessageCustomReceiver
					.unregister(MainActivity.this);
		}

		if (mMsgReadStatusReceiver != null) {
			unregisterReceiver(mMsgReadStatusReceiver);
		}
		super.onDestroy();
	}

	public void onLogin() {
		switchShadow(false);
		// The conf request (600 ms) is scheduled ahead of the push registration (1000 ms).
		requestConf(600L);
		PushManager.registerDelayed(1000L);
		PluginHelper.register(MainActivity.this);
	}

	@Override
	public void onLogout() {
		super.onLogout();
		PluginHelper.unregister(MainActivity.this);
	}

	// 显示/隐藏BadgetTabBar
	@Override
	public void setBadgeTabBar(int visibility) {
		mBadgeTabBar.setVisibility(visibility);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to both handlers and the base implementation is not called.
		FileItem2.onActivityResult(this, requestCode, resultCode, data, mHeadImgCallback);
		MeetingManager.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mTabController.switchToTab(PushManager.getTabIndex(intent));
		PushManager.handleIntent(intent, this);
	}

	private void createConfirmMeetingDialog() {
		mConfirmMeetingDialog = new ConfirmDialog(this) {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.ok) {
					if (!AccountHelper.isVerified()) {
						AccountHelper.startVerify(getContext());
					} else {
						dismiss();

						MeetingManager.startTestLesson(
								MainActivity.this,
								mTestLessonInfo);
					}
				} else {
					dismiss();
				}
			}

		};
		mConfirmMeetingDialog.setOkText(getString(R.string.confirm_ok));
		mConfirmMeetingDialog.setMessgae(getString(R.string.confirm_start_test_lesson));
	}

	@Override
	public void updateMessageStatus() {
		TaskRunner.execute(this, new MessageStatusTask());
	}

	@Override
	protected void tabChanged() {
		// Each tab change refreshes the unread-message status 500 ms later.
		TaskRunner.runDelayed(this, 10010, new MessageStatusTask(), 500L);

	}

	/**
	 * 请求消息是否已读状态
	 */
	private class MessageStatusTask extends HttpTask2 {

		@Override
		protected String doHttpWork() {
			return httpGet("stu_message/get_not_read_status");
		}

		@Override
		protected void onDone(String json) throws JSONException {
			JSONObject object = new JSONObject(json);
			// A missing status field reads as 0 and clears the unread flag. Any other value sets
			// it.
			int status = object.optInt("status");
			RemindManager remindManager = new RemindManager();
			if (status == 0) {
				remindManager.setMineMessage(false);
			} else {
				remindManager.setMineMessage(true);
			}
			// The flag is persisted before the badge is updated.
			remindManager.save();
			mBadgeTabBar.updateBadge(3, remindManager.isMineMessage());
		}

		@Override
		public void onError() {
		}

	}

	/**
	 * 获取当前日期是否有课
	 */
	class TodayLessonTask extends HttpTask2 {

		@Override
		protected String doHttpWork() {
			return httpGet("stu_lesson/get_stu_lesson_info");
		}

		@Override
		protected void onDone(String json) throws JSONException {
			try {
				JSONObject object = new JSONObject(json);
				int ret = object.optInt("ret");
				// The app switches to the schedule tab only when ret is 0 and today_lesson is
				// positive. Parse failures are ignored and the current tab stays.
				if (ret == 0) {
					int haveLesson = object.optInt("today_lesson");
					if (haveLesson > 0) {
						mTabController.switchToTab(0);
					}
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void onAccountReady() {
		super.onAccountReady();
		// The lesson check is issued on the main thread poster each time the account becomes
		// ready.
		TaskRunner.run(MainThreadPoster.getInstance(),
				new TodayLessonTask());
	}
	
	private boolean isMineFragmentSpecshow(){
		boolean isSpecShow = false;
		if (mTabController.getCurrentFragment() != null
				&& mTabController.getCurrentFragment() instanceof MineContainerFragment) {
			isSpecShow = ((MineContainerFragment) mTabController.getCurrentFragment()).isMineFragmentSpecshow();
		}
		return isSpecShow;
	}
	
	private boolean showMineFragment(){
		boolean isMineContainerVisible = false;
		if (mTabController.getCurrentFragment() != null
				&& mTabController.getCurrentFragment() instanceof MineContainerFragment) {
			MineContainerFragment containerFragment = (MineContainerFragment) mTabController.getCurrentFragment();
			containerFragment.resetTitleBar();
			isMineContainerVisible = containerFragment.isContainerVisible();
		}
		return isMineContainerVisible;
	}
	
	@Override
	public void onBackPressed() {
		// While the mine tab is in its special display, back resets that tab instead of leaving
		// the activity.
		if (isMineFragmentSpecshow()) {
			showMineFragment();
		}else{
			super.onBackPressed();
		}
	}
}
