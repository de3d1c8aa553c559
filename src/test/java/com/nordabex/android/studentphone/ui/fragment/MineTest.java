/*
 * Runs the whole MainActivity while logged in. Lesson 501 is cancelled and the "guided" flag is
 * already true, and the test then switches to the fourth tab and keeps its MineContainerFragment.
 * The tests walk the head and the pager's pages: 0 account, 1 courses, 2 progress, 4 messages.
 * They also walk the dialogs those pages open and the praise web page. Edits are checked on the
 * server by reading the student info and the message list through StandIn.call. Timed work, such
 * as the unread check, is reached by advancing the main looper before polling.
 */
package com.nordabex.android.studentphone.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordabex.android.core.ui.dialog.ConfirmDialog;
import com.nordabex.android.core.ui.dialog.OptionDialog;
import com.nordabex.android.core.ui.view.tab.BadgeTabBar;
import com.nordabex.android.core.ui.widget.YListView;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.MainActivity;
import com.nordabex.android.studentphone.ui.dialog.PraiseDialog;
import com.nordabex.android.studentphone.ui.dialog.mine.EditPraiseRecordDialog;
import com.nordabex.android.studentphone.ui.dialog.mine.InviteCodeDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;
import testing.StandIn;

/** The mine tab of the main screen: head and pages, the edits of the personal info, the message box, the praise page. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private StandInServer server;
    private MainActivity main;
    private MineContainerFragment mine;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        // no lesson today: the main screen stays on the tab chosen
        server.cancelLesson(501);
        StandIn.logIn();
        // commit writes synchronously, so the flag is stored before MainActivity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("main", 0).edit().putBoolean("guided", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the login is renewed and the conf kept; then the mine tab
        StandIn.waitUntil(() -> new com.nordabex.android.core.model.ChatContact().getTestRoom().length() > 0);
        ((BadgeTabBar) main.findViewById(R.id.tab_bar)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The main screen tags its tab fragments with "tab" plus the index and the class name.
        // Index 3 is the mine tab.
        mine = (MineContainerFragment) main.getSupportFragmentManager().findFragmentByTag("tab3:" + MineContainerFragment.class.getName());
    }

    @After
    public void stop() {
        server.stop();
    }

    private View view(int id) {
        return mine.getView().findViewById(id);
    }

    private int icon(int textId) {
        // The resource id of a nav text's left compound drawable, which the test uses to tell
        // whether the item is drawn as chosen.
        return shadowOf(((TextView) view(textId)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private Fragment page(int index) {
        // The pager's pages carry the FragmentPagerAdapter tag built from R.id.view_pager and the
        // page index.
        return mine.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
    }

    private static Dialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private JSONObject student() throws Exception {
        // The student as the server holds it now, read through stu_info/get_student_info.
        return new JSONObject(StandIn.call("stu_info/get_student_info")).getJSONObject("stu_info");
    }

    @Test
    public void headAndPagesOfTheMineTab() throws Exception {
        // The praise count is shown with a leading space, so " 12" stands for 12 praises.
        StandIn.waitUntil(() -> " 12".equals(((TextView) view(R.id.praise_num_txt)).getText().toString()));
        // the unread messages, once the main screen has asked for them, light the red dot
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        StandIn.waitUntil(() -> view(R.id.red_dot).getVisibility() == View.VISIBLE);

        // the birthday present: the praise received stays in sight, the head counts it, the button closes it
        view(R.id.gift_box_img).performClick();
        PopupWindow present = shadowOf(main.getApplication()).getLatestPopupWindow();
        present.getContentView().findViewById(R.id.birthday_get_btn).performClick();
        TextView received = present.getContentView().findViewById(R.id.birthday_txt);
        StandIn.waitUntil(() -> "获得 5 个表扬".equals(received.getText().toString()));
        // The 5 praises received are added to the head's count: 12 + 5 = 17.
        StandIn.waitUntil(() -> " 17".equals(((TextView) view(R.id.praise_num_txt)).getText().toString()));
        assertTrue(present.isShowing());
        assertEquals(View.GONE, view(R.id.gift_box_img).getVisibility());
        // A second press of the same button now closes the present.
        present.getContentView().findViewById(R.id.birthday_get_btn).performClick();
        assertFalse(present.isShowing());

        view(R.id.nav_course_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The courses page replaces the head: the title changes and the main tab bar is hidden.
        assertEquals("我的课程", ((TextView) view(R.id.title_txt)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tab_bar).getVisibility());
        AdapterView<?> courses = ((YListView) page(1).getView().findViewById(R.id.list)).getRefreshableView();
        StandIn.waitUntil(() -> courses.getAdapter().getCount() == 2);
        View course = courses.getAdapter().getView(0, null, courses);
        assertEquals("初二数学一对一", ((TextView) course.findViewById(R.id.name_txt)).getText().toString());
        // The progress text of a course shows the lessons had over the total, here 5 of 20.
        assertEquals("5 / 20次课", ((TextView) course.findViewById(R.id.progress_txt)).getText().toString());
        course.performClick();
        Intent lessons = shadowOf(main).getNextStartedActivity();
        // Clicking a course starts the lesson list with that course's id, 31.
        assertEquals(31, lessons.getIntExtra("courseId", 0));
        ListView lessonList = Robolectric.buildActivity(com.nordabex.android.studentphone.ui.LessonListActivity.class, lessons).setup().get()
                .findViewById(R.id.list_view);
        StandIn.waitUntil(() -> lessonList.getAdapter().getCount() == 2);

        // back returns to the list; the progress page counts the lessons had
        main.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.sv_mine_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_bar).getVisibility());
        view(R.id.nav_course_progress_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> progress = ((YListView) page(2).getView().findViewById(R.id.list)).getRefreshableView();
        StandIn.waitUntil(() -> progress.getAdapter().getCount() == 2);
        // Row 1 of the progress page shows 12 lessons had out of 12.
        assertEquals("已上 12 / 共 12 次课", ((TextView) progress.getAdapter().getView(1, null, progress).findViewById(R.id.progress_txt)).getText().toString());
        // each nav item shows its own icon, chosen or not
        view(R.id.nav_order_rl).performClick();
        assertEquals(R.drawable.mine_nav_order_click, icon(R.id.nav_order_txt));
        assertEquals(R.drawable.mine_nav_course_progress, icon(R.id.nav_course_progress_txt));
        view(R.id.nav_msg_rl).performClick();
        assertEquals(R.drawable.mine_nav_msg_click, icon(R.id.nav_msg_txt));
        assertEquals(R.drawable.mine_nav_order, icon(R.id.nav_order_txt));
    }

    @Test
    public void personalInfoEditsAreSavedOnTheServer() throws Exception {
        view(R.id.nav_mine_account_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View account = page(0).getView();
        // The account page fills in the nick only once the student info has loaded.
        StandIn.waitUntil(() -> "小明".equals(((TextView) account.findViewById(R.id.nick_txt)).getText().toString()));

        account.findViewById(R.id.nick_item).performClick();
        Dialog nick = latest();
        ((EditText) nick.findViewById(R.id.edit_ext)).setText("小明同学");
        nick.findViewById(R.id.dialog_right_txt).performClick();
        // Confirming the nick dialog updates the page after the server has taken the new name.
        StandIn.waitUntil(() -> "小明同学".equals(((TextView) account.findViewById(R.id.nick_txt)).getText().toString()));

        account.findViewById(R.id.grade_item).performClick();
        // The grade popup's content view is the list itself.
        ListView grades = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // Row 9 is picked, and the server then stores it as grade 301.
        grades.performItemClick(grades.getAdapter().getView(9, null, grades), 9, 9);
        StandIn.waitUntil(() -> "高一".equals(((TextView) account.findViewById(R.id.grade_txt)).getText().toString()));

        account.findViewById(R.id.address_item).performClick();
        Dialog address = latest();
        ((Spinner) address.findViewById(R.id.region_spinner)).setSelection(1);
        ((EditText) address.findViewById(R.id.edit_ext)).setText("人民路1号");
        address.findViewById(R.id.dialog_right_txt).performClick();
        StandIn.waitUntil(() -> "人民路1号".equals(((TextView) account.findViewById(R.id.address_txt)).getText().toString()));
        // opened again, the dialog is on the region saved
        account.findViewById(R.id.address_item).performClick();
        // The dialog, opened again, must start on region position 1, which was saved before.
        assertEquals(1, ((Spinner) latest().findViewById(R.id.region_spinner)).getSelectedItemPosition());
        latest().dismiss();

        JSONObject student = student();
        assertEquals("小明同学", student.getString("nick"));
        assertEquals(301, student.getInt("grade"));
        assertEquals("人民路1号", student.getString("address"));

        // a new face: picked from the gallery, uploaded and shown
        String face = student.getString("face");
        // The gallery option is clicked for the flow it starts. The result is then fed directly to
        // HEAD_IMAGE.onSelected, with the file and its decoded bitmap.
        account.findViewById(R.id.avater_item).performClick();
        latest().findViewById(R.id.option_gallery).performClick();
        File picture = new File("stubs/server/files/face.png");
        OptionDialog.HEAD_IMAGE.onSelected(picture.getPath(), BitmapFactory.decodeFile(picture.getPath()));
        // The upload is complete once the face stored on the server differs from the one read
        // before.
        StandIn.waitUntil(() -> !face.equals(student().getString("face")));

        // the invitation code, the praises and the scanner
        InviteCodeDialog invite = new InviteCodeDialog(main);
        // The invitation dialog fetches its code, XM1001, after it is constructed.
        StandIn.waitUntil(() -> "XM1001".equals(((TextView) invite.findViewById(R.id.invite_code_txt)).getText().toString()));
        EditPraiseRecordDialog praises = new EditPraiseRecordDialog(main);
        ListView praiseList = praises.findViewById(R.id.list_view);
        // The praise record lists two entries, and its right button opens PraiseDialog.
        StandIn.waitUntil(() -> praiseList.getAdapter().getCount() == 2);
        praises.findViewById(R.id.dialog_right_txt).performClick();
        assertTrue(latest() instanceof PraiseDialog);
        account.findViewById(R.id.scan_item).performClick();
        // The scan item only shows a toast here, and the test checks its text.
        assertEquals("扫码替身：打开扫码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageBoxReadsOpensAndDeletesMessages() throws Exception {
        view(R.id.nav_msg_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Page 4 of the pager is the message box, which lists three messages.
        ListView messages = page(4).getView().findViewById(R.id.msg_list);
        StandIn.waitUntil(() -> messages.getAdapter().getCount() == 3);
        View badge = ((BadgeTabBar) main.findViewById(R.id.tab_bar)).getChildAt(3).findViewById(R.id.tab_badge);
        // The unread check runs on a delay, so the looper is moved on a second before the badge
        // and the red dot are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        StandIn.waitUntil(() -> badge.getVisibility() == View.VISIBLE && view(R.id.red_dot).getVisibility() == View.VISIBLE);

        // the lesson reminder opens its lesson
        messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
        Dialog lesson = latest();
        // The lesson reminder opens a dialog that loads its lesson's name and time.
        StandIn.waitUntil(() -> "一次函数（三）".equals(((TextView) lesson.findViewById(R.id.info_course)).getText().toString()));
        assertTrue(((TextView) lesson.findViewById(R.id.info_time)).getText().toString().endsWith("19:00-20:00"));
        lesson.dismiss();
        // Once the reminder has been read, the server's unread status becomes 1.
        StandIn.waitUntil(() -> new JSONObject(StandIn.call("stu_message/get_not_read_status")).getInt("status") == 1);
        // the order message opens its contract
        messages.performItemClick(messages.getAdapter().getView(1, null, messages), 1, 1);
        // The order message opens a web view on the order's contract.
        assertTrue(shadowOf((WebView) latest().findViewById(R.id.web_view)).getLastLoadedUrl().contains("stu_order/show_contract"));
        // the last unread one read, the badge and the red dot go at once
        messages.performItemClick(messages.getAdapter().getView(2, null, messages), 2, 2);
        StandIn.waitUntil(() -> badge.getVisibility() == View.GONE && view(R.id.red_dot).getVisibility() == View.GONE);

        View row = messages.getAdapter().getView(2, null, messages);
        // The delete button of the third row removes its message both from the list and from the
        // server.
        row.findViewById(R.id.delete_btn).performClick();
        StandIn.waitUntil(() -> messages.getAdapter().getCount() == 2);
        assertEquals(2, new JSONObject(StandIn.call("stu_message/get_stu_message_list")).getJSONArray("list").length());
        // the two left deleted at once: each delete keeps to the message of its row
        View first = messages.getAdapter().getView(0, null, messages);
        View second = messages.getAdapter().getView(1, null, messages);
        first.findViewById(R.id.delete_btn).performClick();
        second.findViewById(R.id.delete_btn).performClick();
        StandIn.waitUntil(() -> messages.getAdapter().getCount() == 0);
        assertEquals(0, new JSONObject(StandIn.call("stu_message/get_stu_message_list")).getJSONArray("list").length());
    }

    @Test
    public void praisePageLinksDoTheirActions() throws Exception {
        PraiseDialog praise = new PraiseDialog(main);
        praise.show();
        WebView page = praise.findViewById(R.id.web_view);
        android.webkit.WebViewClient links = shadowOf(page).getWebViewClient();

        links.shouldOverrideUrlLoading(page, "app://ret:0:info:succ:opt:opt-invite-friend");
        // The started intent is a chooser, and the share intent with the invitation text sits
        // inside its EXTRA_INTENT.
        Intent invite = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我在这里上一对一辅导课，邀请你一起来学习！", invite.getStringExtra(Intent.EXTRA_TEXT));

        String face = student().getString("face");
        // The upload-face link opens the same option dialog as the account page, and the picture
        // is delivered in the same way.
        links.shouldOverrideUrlLoading(page, "app://ret:0:info:succ:opt:opt-upload-face");
        latest().findViewById(R.id.option_gallery).performClick();
        File picture = new File("stubs/server/files/face.png");
        OptionDialog.HEAD_IMAGE.onSelected(picture.getPath(), BitmapFactory.decodeFile(picture.getPath()));
        StandIn.waitUntil(() -> !face.equals(student().getString("face")));

        // the app is the newest version: nothing to offer; a newer one is offered
        Dialog before = latest();
        links.shouldOverrideUrlLoading(page, "app://ret:0:info:succ:opt:opt-update-app");
        StandIn.call("common/check_version_stu", "version", "2.6.0");
        // latest() idles the looper first, so a dialog the check posted would already be the
        // latest one.
        assertTrue(latest() == before);
        // Once the server reports 2.7.0, the same link must show a ConfirmDialog whose message
        // starts with the new version.
        server.setVersion("2.7.0");
        links.shouldOverrideUrlLoading(page, "app://ret:0:info:succ:opt:opt-update-app");
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(((TextView) latest().findViewById(R.id.confirm_msg_txt)).getText().toString().startsWith("发现新版本 2.7.0"));
    }
}
