/*
 * Sets up the main tab screen and the session work behind it. onCreate builds the tab controller
 * on the badge bar, lets the subclass add tabs, and ties the badge to RemindManager saves. It then
 * starts the permission request, a re-login when an account is stored, and the version check. A
 * successful re-login saves the new login data, calls onAccountReady and queues the conf fetch.
 * Logging out stores a cleared unread flag, which also clears the badge through the shared
 * listener.
 */
package com.nordabex.android.core.ui;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;

import com.nordabex.android.core.manager.AccountManager;
import com.nordabex.android.core.manager.VersionChecker;
import com.nordabex.android.core.model.Account;
import com.nordabex.android.core.model.AccountPref;
import com.nordabex.android.core.model.ChatContact;
import com.nordabex.android.core.model.RemindManager;
import com.nordabex.android.core.ui.dialog.OptionDialog;
import com.nordabex.android.core.ui.view.tab.BadgeTabBar;
import com.nordabex.android.core.ui.view.tab.TabController;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.PermissionUtil;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

import model.VersionInfo;
import provider.ModelProvider;
import task.HttpTask;
import task.HttpTask2;

/**
 * The main screen: tabs over a bar with badges, each showing its page, or its login page while
 * nobody is logged in. The first start gives the screen to onFirstLoad. Then it asks for the
 * permissions, logs the saved student in again (getLoginMethod), fetches the student's conf
 * (getConfMethod, kept as T), and checks for a new version (getCheckVersionMethod).
 */
public abstract class BaseMainActivity<T extends ChatContact> extends BaseActivity implements VersionChecker.CheckCallback {

    protected TabController mTabController;
    protected BadgeTabBar mBadgeTabBar;
    protected AccountManager mAccountManager;
    /** Hears the head picture that the option dialog's camera or gallery brings back. */
    protected OptionDialog.OptionCallback mHeadImgCallback = OptionDialog.HEAD_IMAGE;
    private VersionChecker versionChecker;
    /**
     * Registered in onCreate and removed in onDestroy, so every RemindManager.save during this
     * screen's life redraws its badge bar.
     */
    private final RemindManager.RemindListener remindListener = new RemindManager.RemindListener() {
        @Override
        public void onRemindChanged(RemindManager rm) {
            onUpdateBadge(mBadgeTabBar, rm);
        }
    };

    /**
     * Asked for on each onCreate. The grant and denial callbacks below are empty, so the screen
     * goes on the same way either way.
     */
    protected abstract String[] getPermissions();

    protected abstract String getLoginMethod();

    protected abstract String getConfMethod();

    protected abstract String getCheckVersionMethod();

    /**
     * Called once per conf fetch. The provider turns the conf response into the T that is then
     * saved.
     */
    protected abstract ModelProvider<T> createConfProvider();

    /**
     * onCreate always passes isNotify as false.
     */
    protected abstract void onAddTab(TabController tabController, Resources res, boolean isNotify);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountManager = new AccountManager(this);
        // "guided" is written before onFirstLoad runs, so the first-start path is taken only once,
        // even if that path leaves the screen early.
        SharedPreferences prefs = getSharedPreferences("main", MODE_PRIVATE);
        if (!prefs.getBoolean("guided", false)) {
            prefs.edit().putBoolean("guided", true).apply();
            // When the subclass takes the first start, onCreate stops here. No layout, tabs, badge
            // listener, login or version check is set up, and mTabController and mBadgeTabBar stay
            // null.
            if (onFirstLoad()) {
                return;
            }
        }
        setContentView(R.layout.screen_main);
        mBadgeTabBar = (BadgeTabBar) findViewById(R.id.tab_bar);
        mTabController = new TabController(this, R.id.tab_content, mBadgeTabBar);
        mTabController.setOnTabChangedListener(new Runnable() {
            @Override
            public void run() {
                tabChanged();
            }
        });
        onAddTab(mTabController, getResources(), false);
        // The listener is registered before the first badge draw, so no later save is missed. The
        // new RemindManager supplies the stored flag as the starting state.
        RemindManager.register(remindListener);
        onUpdateBadge(mBadgeTabBar, new RemindManager());
        PermissionUtil.request(this, 1, getPermissions(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied() {
            }
        });
        // The silent re-login runs only for a stored account. Without one, no conf is fetched from
        // here.
        if (mAccountManager.isLoggedIn()) {
            TaskRunner.execute(this, loginTask);
        }
        // The checker answers through hasNewVersion or hasNotNewVersion on this activity.
        versionChecker = new VersionChecker(this, getCheckVersionMethod());
        versionChecker.check(this);
        // Posting to the decor view runs onSplashHide on the main thread after onCreate has
        // returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onSplashHide();
            }
        });
    }

    /** The saved student logs in again; the session is then ready. */
    private final TaskRunner.ConfTask loginTask = new HttpTask2() {
        @Override
        protected String doHttpWork() {
            // Reads the stored phone and password hash on the task's work side. Both are sent as
            // the params of the login method.
            Account account = new AccountPref(BaseMainActivity.this).getAccount();
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", account.getPhone());
            params.put("passwd", account.getPasswordMd5());
            return httpGet(getLoginMethod(), params);
        }

        @Override
        protected void onDone(String json) throws JSONException {
            // The account is read again rather than carried over from doHttpWork. If parsing
            // fails, a JSONException is thrown before anything is saved or onAccountReady is
            // called.
            Account account = new AccountPref(BaseMainActivity.this).getAccount();
            account.setLoginData(Account.parseLoginData(json));
            mAccountManager.saveAccount(account);
            onAccountReady();
            // The conf fetch is queued with no delay, and only after a successful re-login.
            requestConf(0);
        }
    };

    /** True when the first start is handled here (the screen is not built). */
    protected boolean onFirstLoad() {
        return false;
    }

    public void onSplashHide() {
    }

    /** The session is ready (after a login, or the saved one renewed). */
    public void onAccountReady() {
    }

    /** Called on every change of tab. */
    protected void tabChanged() {
    }

    /** Fetches the student's conf after the delay and keeps it. */
    protected void requestConf(long delayMs) {
        // Schedules the fetch through TaskRunner after delayMs. The response is parsed by the
        // provider made for this call, and the resulting T stores itself on success.
        TaskRunner.runDelayed(this, 10011, new HttpTask<T>(createConfProvider()) {
            @Override
            protected String doHttpWork() {
                return httpGet(getConfMethod());
            }

            @Override
            protected void onSuccess(T conf) {
                conf.save();
            }
        }, delayMs);
    }

    /** With the shadow, the tabs show their login pages; without it their pages, for a session that is ready. */
    protected void switchShadow(boolean shadow) {
        // Refreshing lets each tab choose its login page or its real page from the current
        // session. Only the case without the shadow reports the session ready.
        mTabController.refresh();
        if (!shadow) {
            onAccountReady();
        }
    }

    /** The student has logged out: the tabs show their login pages and the badges go. */
    public void onLogout() {
        // A fresh instance is enough, because the flag lives in preferences and the listener list
        // is static. Flag 0 saves false, which clears this screen's badge through remindListener
        // and sends the broadcast.
        RemindManager remindManager = new RemindManager();
        onUpdateRemindConf(remindManager, 0);
        switchShadow(true);
    }

    protected void onUpdateBadge(BadgeTabBar badgeTabBar, RemindManager remindManager) {
        // Shows or hides the badge at tab index 3 from the flag. Subclasses may override this to
        // badge other tabs.
        badgeTabBar.updateBadge(3, remindManager.isMineMessage());
    }

    /** Keeps whether the mine tab has unread messages (flag not 0). */
    protected void onUpdateRemindConf(RemindManager remindManager, int flag) {
        // Any nonzero flag counts as unread: 2 saves true, 0 saves false.
        remindManager.setMineMessage(flag != 0);
        remindManager.save();
    }

    @Override
    public void hasNotNewVersion() {
    }

    @Override
    public void hasNewVersion(VersionInfo info) {
        // The new version is handed back to the same checker that reported it.
        versionChecker.handleNewVersion(info);
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the static listener list from holding this destroyed activity and
        // calling into it.
        RemindManager.unregister(remindListener);
        super.onDestroy();
    }
}
