/*
 * Drives the login dialog under Robolectric on a plain Activity, with a StandInServer started
 * before each test and stopped after it. A correct password must store the session, save the
 * account and send the login broadcast. A wrong one must leave the dialog showing with a toast and
 * no session. A request that the server answers as needing a login must close an open
 * RequireLoginDialog and leave AccountLoginDialog showing. Requests run asynchronously, so every
 * check polls with StandIn.waitUntil.
 */
package com.nordabex.android.studentphone.ui.dialog.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.nordabex.android.core.manager.AccountManager;
import com.nordabex.android.core.model.AccountPref;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.TaskRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import task.HttpTask2;
import testing.StandIn;

/** Logging in with phone and password against the stand-in, and being asked to when a request needs it. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginDialogTest {

    private StandInServer server;
    private ActivityController<Activity> screen;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
    }

    @After
    public void stop() {
        server.stop();
        // The activity is destroyed after the server stops, so a request still running at that
        // point fails against a closed server.
        screen.destroy();
    }

    /**
     * Opens the dialog through showInstance and takes it as the latest shown dialog. It types the
     * phone first, checks the button, then types the password and clicks. It returns as soon as
     * the click is made, before the login request has finished.
     */
    private AccountLoginDialog logIn(String password) throws Exception {
        AccountLoginDialog.showInstance(activity);
        final AccountLoginDialog dialog = (AccountLoginDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_phone_ext)).setText(StandIn.PHONE);
        // With only the phone filled in, the login button must still be disabled.
        assertFalse(dialog.findViewById(R.id.login_btn).isEnabled());
        ((EditText) dialog.findViewById(R.id.login_pwd_ext)).setText(password);
        dialog.findViewById(R.id.login_btn).performClick();
        return dialog;
    }

    @Test
    public void loginKeepsTheSessionAndTellsTheMainScreen() throws Exception {
        final AccountLoginDialog dialog = logIn(StandIn.PASSWORD);
        // The dialog closes on success, so its dismissal is the point at which the stored state
        // can be checked.
        StandIn.waitUntil(() -> !dialog.isShowing());
        assertTrue(new AccountManager(activity).isLogin());
        // The account kept in AccountPref must carry user id 1001 for StandIn.PHONE.
        assertEquals(1001, new AccountPref(activity).getAccount().getUserId());
        // The first broadcast the application sent must be ACTION_LOGIN.
        assertEquals(AccountLoginDialog.ACTION_LOGIN, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void wrongPasswordKeepsTheDialogAndSaysWhy() throws Exception {
        AccountLoginDialog dialog = logIn("nope123");
        // The first toast is the sign that the failed answer has been handled.
        StandIn.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(new AccountManager(activity).isLoggedIn());
        // only one login dialog at a time
        AccountLoginDialog.showInstance(activity);
        // While a login dialog is showing, showInstance opens no second one, so the latest dialog
        // is still this one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Only forwards the activity, so that the test has a RequireLoginDialog of its own to show.
     */
    private static class NeedsLogin extends RequireLoginDialog {
        NeedsLogin(Activity activity) {
            super(activity);
        }
    }

    @Test
    public void requestNeedingALoginSwapsTheDialogForTheLogin() throws Exception {
        NeedsLogin needsLogin = new NeedsLogin(activity);
        needsLogin.show();
        // A one-element array, so that the anonymous task can set a flag that the waiting lambda
        // reads.
        final boolean[] ended = {false};
        // Asks for the order list without a session, so the request should be refused as needing a
        // login.
        TaskRunner.execute(activity, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                return httpGet("stu_order/get_order_list");
            }

            @Override
            protected void onDone(String json) {
            }

            @Override
            public void onEnd() {
                ended[0] = true;
            }
        });
        // onEnd runs once handling is complete, so by then the dialogs must already have been
        // swapped.
        StandIn.waitUntil(() -> ended[0]);
        assertFalse(needsLogin.isShowing());
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof AccountLoginDialog && latest.isShowing());
    }
}
