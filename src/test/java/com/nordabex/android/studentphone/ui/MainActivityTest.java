/*
 * Robolectric tests that drive MainActivity from a cold launch through the guide, the logged-out
 * tab gates, the account dialogs, push intents and a broadcast invitation. Each test starts a
 * server with StandIn.start() and stops it afterwards, so the app's requests are answered locally
 * and verification codes can be read back from it. The helpers set the guided preference, build
 * the activity and drain the main looper, and find the visible tab fragment, the latest dialog or
 * the latest popup. Server replies arrive later, so the assertions that depend on them sit inside
 * StandIn.waitUntil polls.
 */
package com.nordabex.android.studentphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordabex.android.core.manager.AccountManager;
import com.nordabex.android.core.manager.PushManager;
import com.nordabex.android.core.model.AccountPref;
import com.nordabex.android.core.ui.dialog.ConfirmDialog;
import com.nordabex.android.core.ui.view.tab.BadgeTabBar;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.SettingDialog;
import com.nordabex.android.studentphone.ui.dialog.account.AccountLoginDialog;
import com.nordabex.android.studentphone.ui.dialog.account.AccountPhoneDialog;
import com.nordabex.android.studentphone.ui.dialog.account.AccountRegDialog;
import com.nordabex.android.studentphone.ui.fragment.AppointFragment;
import com.nordabex.android.studentphone.ui.fragment.LoginFragment;
import com.nordabex.android.studentphone.ui.fragment.LoginWithSettingFragment;
import com.nordabex.android.studentphone.ui.fragment.MineContainerFragment;
import com.nordabex.android.studentphone.ui.fragment.ScheduleContainerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;
import testing.StandIn;

/** The main screen from the launcher: guide, gates, login, registration and reset, badge, today's lesson, pushes, the test-lesson invitation. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One server per test, created in start and stopped in stop; the registration test also asks
     * it for the code it sent to a phone number.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Marks the guide as seen in the "main" preferences; commit writes synchronously, so the flag
     * is stored before the next launch. Without it, the first test shows the activity finishing
     * into GuidePageActivity, so every other test calls this before launch.
     */
    private static void guided() {
        RuntimeEnvironment.getApplication().getSharedPreferences("main", 0).edit().putBoolean("guided", true).commit();
    }

    /**
     * setup() takes the activity through create, start and resume; idling the main looper then
     * runs what those steps posted, so callers see settled fragments, toasts and dialogs.
     */
    private static MainActivity launch(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns null only while nothing is attached to R.id.tab_content; otherwise it reports the
     * visible tab fragment, which need not be the one in that container.
     */
    private static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.tab_content) == null ? null : visible(main);
    }

    /**
     * Tab fragments are recognised by a tag starting with "tab" and by not being hidden; the first
     * match in the manager's list wins, and null comes back when none qualifies.
     */
    private static Fragment visible(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getTag() != null && fragment.getTag().startsWith("tab") && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Clicks the tab bar child at the index (0 to 4, the five tabs asserted below) and idles so
     * the switch has happened on return.
     */
    private static void tab(MainActivity main, int index) {
        ((BadgeTabBar) main.findViewById(R.id.tab_bar)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling first lets a dialog posted by the last click be shown; otherwise getLatestDialog
     * could still return the previous one.
     */
    private static Dialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Works on the most recent popup window the application showed; the clicked row view is built
     * from the adapter, and the position doubles as the item id.
     */
    private static void pick(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void firstRunOpensTheGuideWhichStartsTheApp() throws Exception {
        MainActivity main = launch(new Intent());
        assertTrue(main.isFinishing());
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
        GuidePageActivity page = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
        page.findViewById(R.id.guide_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // the second start is the main screen
        assertFalse(launch(new Intent()).isFinishing());
    }

    @Test
    public void loggedOutTheTabsShowTheirGatesUntilLoginAndAgainAfterLogout() throws Exception {
        guided();
        MainActivity main = launch(new Intent());
        // While logged out the first of the five tabs shows LoginFragment, the fourth
        // LoginWithSettingFragment and the fifth AppointFragment.
        assertEquals(5, ((BadgeTabBar) main.findViewById(R.id.tab_bar)).getChildCount());
        assertTrue(current(main) instanceof LoginFragment);
        tab(main, 3);
        assertTrue(visible(main) instanceof LoginWithSettingFragment);
        tab(main, 4);
        assertTrue(visible(main) instanceof AppointFragment);

        // no new version: the login is asked for at once
        final AccountLoginDialog[] login = {null};
        // The one-element array lets the lambda keep the dialog it found, since lambdas capture
        // only effectively final locals; the poll ends once the latest dialog is an
        // AccountLoginDialog.
        StandIn.waitUntil(() -> (login[0] = ShadowDialog.getLatestDialog() instanceof AccountLoginDialog ? (AccountLoginDialog) ShadowDialog.getLatestDialog() : null) != null);
        // Returning to the first tab before logging in makes the wait below check that this tab's
        // gate gives way to ScheduleContainerFragment.
        tab(main, 0);
        ((EditText) login[0].findViewById(R.id.login_phone_ext)).setText(StandIn.PHONE);
        ((EditText) login[0].findViewById(R.id.login_pwd_ext)).setText(StandIn.PASSWORD);
        login[0].findViewById(R.id.login_btn).performClick();
        StandIn.waitUntil(() -> visible(main) instanceof ScheduleContainerFragment);

        // The SettingDialog is never shown; clicking its logout button is enough, and after the
        // idle the first tab has its LoginFragment gate again.
        new SettingDialog(main).findViewById(R.id.logout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(main) instanceof LoginFragment);
        assertFalse(new AccountManager(main).isLoggedIn());
    }

    @Test
    public void registrationAndPasswordResetEndToEnd() throws Exception {
        guided();
        MainActivity main = launch(new Intent());
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AccountLoginDialog);
        latest().findViewById(R.id.login_reg_txt).performClick();
        Dialog reg = latest();
        assertTrue(reg instanceof AccountRegDialog);
        // the link names the agreement that it opens
        TextView agreement = reg.findViewById(R.id.reg_item_txt);
        // The link opens a dialog with a WebView; the test fetches the loaded address itself and
        // checks that the page's title equals the link text.
        agreement.performClick();
        String page = shadowOf((WebView) latest().findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(page.endsWith("register/show_agreement"));
        assertTrue(new String(new java.net.URL(page).openStream().readAllBytes(), "UTF-8").contains("<title>" + agreement.getText() + "</title>"));
        latest().dismiss();
        // The grade popup is awaited and its seventh row picked, then the region popup's first
        // row; both come before next leads to AccountPhoneDialog.
        reg.findViewById(R.id.grade_rl).performClick();
        StandIn.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        pick(6);
        reg.findViewById(R.id.region_rl).performClick();
        pick(0);
        reg.findViewById(R.id.next_btn).performClick();
        final Dialog phone = latest();
        assertTrue(phone instanceof AccountPhoneDialog);
        ((EditText) phone.findViewById(R.id.phone_ext)).setText("13900000002");
        phone.findViewById(R.id.get_code_btn).performClick();
        // The code exists only once the server has handled the request, so it is polled rather
        // than read at once.
        StandIn.waitUntil(() -> server.verifyCode("13900000002") != null);

        // a wrong code is refused: nobody is logged in
        ((EditText) phone.findViewById(R.id.code_ext)).setText("000000");
        // Next still leads on to the password fields, so the refusal shows only after confirm, as
        // a toast while nobody is logged in.
        phone.findViewById(R.id.next_btn).performClick();
        Dialog password = latest();
        ((EditText) password.findViewById(R.id.pwd_ext)).setText("secret88");
        ((EditText) password.findViewById(R.id.pwd_again_ext)).setText("secret88");
        password.findViewById(R.id.confirm_btn).performClick();
        StandIn.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(new AccountManager(main).isLoggedIn());

        ((EditText) phone.findViewById(R.id.code_ext)).setText(server.verifyCode("13900000002"));
        // The phone dialog still holds the number, so only the code is replaced with the one the
        // server sent.
        phone.findViewById(R.id.next_btn).performClick();
        password = latest();
        ((EditText) password.findViewById(R.id.pwd_ext)).setText("secret88");
        ((EditText) password.findViewById(R.id.pwd_again_ext)).setText("secret88");
        password.findViewById(R.id.confirm_btn).performClick();
        StandIn.waitUntil(() -> new AccountManager(main).isLoggedIn() && visible(main) instanceof ScheduleContainerFragment);
        assertEquals("13900000002", new AccountPref(main).getAccount().getPhone());
        // the new student has no lesson going on and no homework
        visible(main).getView().findViewById(R.id.enter_lesson).performClick();
        StandIn.waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.lesson_not_start)));
        tab(main, 1);
        // The empty-list text view is found once and polled, since its text changes only after the
        // homework list has loaded.
        TextView noWork = visible(main).getView().findViewById(R.id.empty_txt);
        StandIn.waitUntil(() -> "暂无作业".equals(noWork.getText().toString()));

        // the seeded student forgot the password: a new one by the texted code, then the login with it
        new SettingDialog(main).findViewById(R.id.logout_btn).performClick();
        // After logout the login dialog is opened through showInstance; its reset link leads to a
        // dialog with the same phone, code and next fields as registration.
        AccountLoginDialog.showInstance(main);
        latest().findViewById(R.id.login_reset_txt).performClick();
        Dialog reset = latest();
        ((EditText) reset.findViewById(R.id.phone_ext)).setText(StandIn.PHONE);
        reset.findViewById(R.id.get_code_btn).performClick();
        StandIn.waitUntil(() -> server.verifyCode(StandIn.PHONE) != null);
        ((EditText) reset.findViewById(R.id.code_ext)).setText(server.verifyCode(StandIn.PHONE));
        reset.findViewById(R.id.next_btn).performClick();
        Dialog newPassword = latest();
        ((EditText) newPassword.findViewById(R.id.pwd_ext)).setText("changed77");
        ((EditText) newPassword.findViewById(R.id.pwd_again_ext)).setText("changed77");
        newPassword.findViewById(R.id.confirm_btn).performClick();
        // shown, whichever toast comes after (the "code sent" one may come late)
        StandIn.waitUntil(() -> ShadowToast.showedToast("密码设置成功，请重新登录"));
        // A fresh AccountLoginDialog is used for the final login; isLoggedIn turning true shows
        // the server took changed77.
        AccountLoginDialog login = new AccountLoginDialog(main);
        login.show();
        ((EditText) login.findViewById(R.id.login_phone_ext)).setText(StandIn.PHONE);
        ((EditText) login.findViewById(R.id.login_pwd_ext)).setText("changed77");
        login.findViewById(R.id.login_btn).performClick();
        StandIn.waitUntil(() -> new AccountManager(main).isLoggedIn());
    }

    @Test
    public void loggedInTheBadgeTodaysLessonAndPushesChooseTheTab() throws Exception {
        guided();
        // StandIn.logIn() runs before launch, so the activity starts with an account already
        // logged in.
        StandIn.logIn();
        // a push's message shows; today's lesson brings the schedule; a later push opens its tab, the mine tab with the
        // badge of the unread messages
        MainActivity main = launch(new Intent().putExtra(PushManager.EXTRA_TAB_INDEX, 4).putExtra(PushManager.EXTRA_MESSAGE, "新消息"));
        assertEquals("新消息", ShadowToast.getTextOfLatestToast());
        StandIn.waitUntil(() -> visible(main) instanceof ScheduleContainerFragment);
        main.onNewIntent(new Intent().putExtra(PushManager.EXTRA_TAB_INDEX, 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(main) instanceof MineContainerFragment);
        // idleFor moves the looper's clock on by one second, running tasks posted with a delay up
        // to then; the badge is then polled until it becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View badge = ((BadgeTabBar) main.findViewById(R.id.tab_bar)).getChildAt(3).findViewById(R.id.tab_badge);
        StandIn.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
    }

    /** The phone's notification sound, which the invitation plays (Robolectric has none of its own). */
    @Implements(RingtoneManager.class)
    public static class NotificationSound {
        /**
         * Incremented by PlayedSound.play; it is static because the shadowed Ringtone has no other
         * link back to the test.
         */
        static int played;

        /**
         * Shadow.newInstanceOf creates a Ringtone without its real constructor; with PlayedSound
         * also installed, its play only counts.
         */
        @Implementation
        protected static Ringtone getRingtone(Context context, Uri uri) {
            return Shadow.newInstanceOf(Ringtone.class);
        }
    }

    @Implements(Ringtone.class)
    public static class PlayedSound {
        @Implementation
        protected void play() {
            NotificationSound.played++;
        }
    }

    /**
     * The broadcast carries the custom message action with the lesson id in extra_message;
     * latest() idles so the receiver runs, after which the sound has played once and a
     * ConfirmDialog is up.
     */
    @Test
    @Config(shadows = {NotificationSound.class, PlayedSound.class})
    public void theTestLessonInvitationStartsOrAsksToLogIn() throws Exception {
        guided();
        MainActivity main = launch(new Intent());
        Intent invitation = new Intent("com.nordabex.android.core.ACTION_MESSAGE_CUSTOM").putExtra("extra_message", "8801");
        main.sendBroadcast(invitation);
        ConfirmDialog confirm = (ConfirmDialog) latest();
        assertEquals(1, NotificationSound.played);
        assertTrue(confirm.isShowing());
        // not logged in: the login is asked for and the invitation stays
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(latest() instanceof AccountLoginDialog);
        assertTrue(confirm.isShowing());

        // After StandIn.logIn the same ok button closes the invitation, and the toast carries the
        // id from the broadcast.
        StandIn.logIn();
        confirm.findViewById(R.id.ok).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("试听课 8801"));
    }
}
