/*
 * Exercises the course tab, the package catalogue, ordering and the shop dialog on a
 * FragmentActivity after StandIn.logIn, with its own StandInServer for each test. Fragments are
 * added with commitNow, and the main looper is idled after each action so that posted work and
 * dialogs take effect. Data that loads over HTTP is awaited by polling adapter counts or texts.
 * Ordering checks its effect on the server directly: it reads the order list through StandIn.call
 * before and after the orders are made.
 */
package com.nordabex.android.studentphone.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordabex.android.core.ui.dialog.ConfirmDialog;
import com.nordabex.android.core.ui.widget.HorizontalListView;
import com.nordabex.android.core.ui.widget.ptr.PullToRefreshBase;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.TaobaoItemGridActivity;
import com.nordabex.android.studentphone.ui.TrialLessonListActivity;
import com.nordabex.android.studentphone.ui.dialog.AssistantDetailDialog;
import com.nordabex.android.studentphone.ui.dialog.MallDialog;
import com.nordabex.android.studentphone.ui.dialog.OrderContractDialog;
import com.nordabex.android.studentphone.ui.dialog.TeacherDetailDialog;
import com.nordabex.android.studentphone.ui.dialog.appoint.PackageInfoDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.StandInServer;
import testing.StandIn;

/** Course recommendation and teacher ranking, the package catalogue and ordering, and the shop home. */
@RunWith(RobolectricTestRunner.class)
public class CourseAndShopTest {

    private StandInServer server;
    private FragmentActivity activity;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        StandIn.logIn();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * commitNow attaches the fragment synchronously, so its view exists on return. Idling the main
     * looper then runs whatever the fragment posted while starting.
     */
    private <F extends Fragment> F show(F fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Idles first, so that a dialog shown through a posted message is already the latest one.
     */
    private static Dialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The list inside a pull-to-refresh view, once it holds the given number of items. */
    private static AdapterView<?> loaded(View ptr, final int count) throws Exception {
        // The pull-to-refresh wrapper holds the real list. The wait ends only at exactly count
        // items, so a list that loads a different number keeps polling until StandIn.waitUntil
        // gives up.
        final AdapterView<?> list = (AdapterView<?>) ((PullToRefreshBase<?>) ptr).getRefreshableView();
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static void click(AdapterView<?> list, int position) {
        // performItemClick needs a row view, so the adapter builds a fresh one for the position.
        // The position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The name of the first package of the grid, once it has one. */
    private static String firstPackage(AdapterView<?> grid) {
        // Gives an empty string while the grid is empty, so waits that compare against a package
        // name keep polling instead of calling getView on a missing row.
        return grid.getAdapter().getCount() == 0 ? "" : ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.package_name)).getText().toString();
    }

    private static void waitText(final Dialog dialog, final int id, String text) throws Exception {
        // Reads the view anew on every poll, because the dialog fills it in only once its request
        // answers.
        StandIn.waitUntil(() -> text.equals(((TextView) dialog.findViewById(id)).getText().toString()));
    }

    @Test
    public void recommendationLeadsToTeachersRankingAndAllAssistants() throws Exception {
        CourseContainerFragment course = show(new CourseContainerFragment());
        // onSelected starts the tab's loading. The recommendation is the first child fragment the
        // tab then holds.
        course.onSelected();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment recommendation = course.getChildFragmentManager().getFragments().get(0);
        // The recommendation must show three teachers and two assistants before anything is
        // clicked.
        AdapterView<?> teachers = loaded(recommendation.getView().findViewById(R.id.teachers), 3);
        loaded(recommendation.getView().findViewById(R.id.assistants), 2);
        View cell = teachers.getAdapter().getView(0, null, teachers);
        // The subtitle of the first teacher cell is built from that teacher's years of teaching.
        assertEquals("教龄8年", ((TextView) cell.findViewById(R.id.panel_subtitle)).getText().toString());
        click(teachers, 0);
        Dialog teacher = latest();
        assertTrue(teacher instanceof TeacherDetailDialog);
        waitText(teacher, R.id.person_name, "李老师");

        // all teachers: the ranking by score, 48 giving four full stars of five
        recommendation.getView().findViewById(R.id.show_all_teachers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = course.getView().findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // FragmentPagerAdapter tags each page "android:switcher:" followed by the pager id and the
        // position, so position 1 is the ranking page.
        TeacherContainerFragment ranking = (TeacherContainerFragment) course.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1");
        Fragment byScore = ranking.getChildFragmentManager().getFragments().get(0);
        AdapterView<?> ranked = loaded(byScore.getView().findViewById(R.id.grid), 3);
        View first = ranked.getAdapter().getView(0, null, ranked);
        assertEquals("李老师", ((TextView) first.findViewById(R.id.nick_txt)).getText().toString());
        assertEquals("(126)", ((TextView) first.findViewById(R.id.rate_txt)).getText().toString());
        // Each cell's star row holds five children however many of them are full.
        assertEquals(5, ((LinearLayout) first.findViewById(R.id.starll)).getChildCount());

        // all assistants: the third page, whose assistant opens its details
        recommendation.getView().findViewById(R.id.show_all_assistants).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        Fragment all = course.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":2");
        AdapterView<?> assistants = loaded(all.getView().findViewById(R.id.grid), 2);
        click(assistants, 0);
        Dialog assistant = latest();
        assertTrue(assistant instanceof AssistantDetailDialog);
        waitText(assistant, R.id.person_info, "北京师范大学");

        // Selecting the tab again brings the pager back to its first page.
        course.onSelected();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void catalogueFollowsTypeGradeAndSubject() throws Exception {
        AppointFragment appoint = show(new AppointFragment());
        // onSelected starts the first catalogue load, with the default type and grade.
        appoint.onSelected();
        View view = appoint.getView();
        // one-to-one: no primary packages, so the middle grade is chosen
        AdapterView<?> grid = loaded(view.findViewById(R.id.grid), 1);
        assertEquals(View.GONE, view.findViewById(R.id.primary_ll).getVisibility());
        assertEquals("初中数学提分20课时", firstPackage(grid));
        // Choosing the high grade reloads the grid. Only the first package name shows that the
        // reload has arrived.
        view.findViewById(R.id.high_ll).performClick();
        StandIn.waitUntil(() -> "高中物理自选课时".equals(firstPackage(grid)));
        // The open-class type shows a primary package, although the one-to-one type had none.
        view.findViewById(R.id.open_img).performClick();
        StandIn.waitUntil(() -> "小学古诗文公开课".equals(firstPackage(grid)));

        // small classes of the middle grade, then only their English ones (the subject popup's first row)
        view.findViewById(R.id.small_class_img).performClick();
        StandIn.waitUntil(() -> "初二英语阅读小班".equals(firstPackage(grid)));
        view.findViewById(R.id.grade_txt).performClick();
        // The subject list sits in the latest popup window the application showed. It holds
        // exactly two subjects for small classes.
        ListView subjects = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        assertEquals(2, subjects.getAdapter().getCount());
        click(subjects, 0);
        // After a subject is picked, the grid narrows to a single package.
        loaded(view.findViewById(R.id.grid), 1);
        click(grid, 0);
        // Clicking a package in the catalogue opens its PackageInfoDialog.
        assertTrue(latest() instanceof PackageInfoDialog);
    }

    private int orders() throws Exception {
        // The number of orders the server holds, read directly and not through any screen.
        return new JSONObject(StandIn.call("stu_order/get_order_list")).getJSONArray("list").length();
    }

    /**
     * Shows the dialog for packageId and waits for the order button, which appears once the
     * package has loaded. It then runs choose, inside which latest() is still that dialog. It
     * orders, waits for the confirmation to show a price, and submits. It returns the contract
     * dialog once that dialog is the latest, and each call adds one order on the server.
     */
    private Dialog order(int packageId, Callable<Void> choose) throws Exception {
        final PackageInfoDialog info = new PackageInfoDialog(activity, packageId, true, "");
        info.show();
        StandIn.waitUntil(() -> info.findViewById(R.id.order_btn).getVisibility() == View.VISIBLE);
        choose.call();
        info.findViewById(R.id.order_btn).performClick();
        final Dialog confirm = latest();
        StandIn.waitUntil(() -> ((TextView) confirm.findViewById(R.id.current_price)).length() > 0);
        confirm.findViewById(R.id.submit_order_btn).performClick();
        StandIn.waitUntil(() -> latest() instanceof OrderContractDialog);
        return latest();
    }

    @Test
    public void orderingEndsInTheContractOfAnUnpaidOrder() throws Exception {
        // Counting first keeps the test independent of the orders the server already holds. The
        // three new ones are expected after them, at before, before + 1 and before + 2.
        int before = orders();
        order(601, () -> null);
        order(603, () -> {
            ((RadioGroup) latest().findViewById(R.id.sc_group)).check(1);
            return null;
        });
        order(602, () -> {
            ((EditText) latest().findViewById(R.id.custom_lessons)).setText("4");
            return null;
        });
        JSONArray list = new JSONObject(StandIn.call("stu_order/get_order_list")).getJSONArray("list");
        assertEquals(before + 3, list.length());
        // The second new order, made after that choice, must record course 32.
        assertEquals(32, list.getJSONObject(before + 1).getInt("courseid"));
        // The third order keeps the lesson count typed into custom_lessons: "4" is saved as
        // lesson_total 4.
        assertEquals(4, list.getJSONObject(before + 2).getInt("lesson_total"));
        for (int i = before; i < list.length(); i++) {
            // Every new order must have status 0, which is the unpaid state the test's name speaks
            // of.
            assertEquals(0, list.getJSONObject(i).getInt("status"));
        }
    }

    @Test
    public void mallShowsTheShopHomeAndItsEntries() throws Exception {
        new MallDialog(activity).show();
        shadowOf(Looper.getMainLooper()).idle();
        // MallDialog shows its page as a fragment tagged "mall", and the shop home is that page's
        // first child.
        MallDialog.Page page = (MallDialog.Page) activity.getSupportFragmentManager().findFragmentByTag("mall");
        TaobaoHomeFragment home = (TaobaoHomeFragment) page.getChildFragmentManager().getFragments().get(0);
        // the banner's header, then three categories
        final ListView categories = (ListView) loaded(home.getView().findViewById(R.id.list), 4);
        // each category row gets its strip of packages
        StandIn.waitUntil(() -> {
            View row = categories.getAdapter().getView(1, null, categories);
            return ((HorizontalListView) row.findViewById(R.id.package_list)).getAdapter() != null;
        });
        View math = categories.getAdapter().getView(1, null, categories);
        assertEquals("数学", ((TextView) math.findViewById(R.id.text1)).getText().toString());
        HorizontalListView strip = math.findViewById(R.id.package_list);
        assertEquals(2, strip.getAdapter().getCount());
        click(strip, 0);
        // Clicking a package opens a web view on the shop item page, whose address is built from
        // server.url() and item id 5501.
        assertEquals(server.url() + "taobao_shop/show_item?itemid=5501", shadowOf((WebView) latest().findViewById(R.id.web_view)).getLastLoadedUrl());
        // the row recycled for a category whose packages have not come yet shows none of the old ones
        com.nordabex.android.studentphone.ui.model.api.TaoHorizontalItem pending = new com.nordabex.android.studentphone.ui.model.api.TaoHorizontalItem();
        pending.name = "物理";
        // pending has only its name set, so the row math is rebound with no packages for it.
        home.buildPackageItemView(1, pending, math, categories);
        assertEquals(0, strip.getAdapter().getCount());

        final HorizontalListView nav = home.getView().findViewById(R.id.nav_list);
        // The navigation strip holds four entries. Clicking each of them, in order, must start
        // trial lessons, start all items with cid 0, open customer service in a web view, and show
        // a ConfirmDialog.
        StandIn.waitUntil(() -> nav.getAdapter() != null && nav.getAdapter().getCount() == 4);
        click(nav, 0);
        Intent trial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrialLessonListActivity.class.getName(), trial.getComponent().getClassName());
        click(nav, 1);
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, all.getIntExtra("cid", -1));
        click(nav, 2);
        assertTrue(shadowOf((WebView) latest().findViewById(R.id.web_view)).getLastLoadedUrl().contains("common/customer_service?source=100"));
        click(nav, 3);
        assertTrue(latest() instanceof ConfirmDialog);

        // the trial lessons and all the shop's items
        final ListView lessons = Robolectric.buildActivity(TrialLessonListActivity.class, trial).setup().get().findViewById(R.id.list_view);
        StandIn.waitUntil(() -> lessons.getAdapter().getCount() == 2);
        final GridView items = Robolectric.buildActivity(TaobaoItemGridActivity.class, all).setup().get().findViewById(R.id.grid_view);
        StandIn.waitUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 4);
    }
}
