/*
 * Tests two fragment bases in Robolectric: a pager container whose pages record their selection
 * into a shared static list, and a grid list that loads teachers from the server returned by
 * StandIn.start(). Before each test, start() gives a fresh server, an empty selection list and a
 * new FragmentActivity. show() commits a fragment synchronously into the content view, then
 * advances the main looper so posted work runs. The container test checks the order of selections
 * as pages change, including page requests made by a page itself. The list test checks one load,
 * the adapter's contents, the load callbacks and the empty view after the server is stopped.
 */
package com.nordabex.android.core.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordabex.android.core.ui.view.EmptyView;
import com.nordabex.android.studentphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.parser.TeacherListParser;
import model.Teacher;
import provider.ModelProvider;
import standin.StandInServer;
import testing.StandIn;

/** A pager container telling its pages they are selected, and a page that is a list from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContainersAndListsTest {

    /**
     * Static so that Page instances, which the pager creates from their class, can report into it
     * without a reference from the test; because it outlives each test it is cleared in start().
     */
    static final List<String> selected = new ArrayList<>();
    private StandInServer server;
    private FragmentActivity activity;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        selected.clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stop() {
        // Runs after every test, so the server each test got from start() is stopped even when the
        // test fails.
        server.stop();
    }

    private void show(Fragment fragment) {
        // commitNow attaches the fragment and builds its view before returning, so the test can
        // reach views right after show().
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // 100 ms of main-looper time lets work the fragment posted during setup run before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * A page's text is its "name" argument, or "page" when it has no arguments; the third page has
     * none, which is why the last selection reads "page".
     */
    public static class Page extends BaseInnerFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getContext());
            view.setText(getArguments() == null ? "page" : getArguments().getString("name"));
            return view;
        }

        @Override
        public void onSelected() {
            // Appends the page's own text, so the shared list shows which page received onSelected
            // and in what order.
            selected.add(((TextView) getView()).getText().toString());
        }

        /**
         * Lets the test call switchToPage on a page, as a page asking its container for another
         * page.
         */
        void showPage(int index) {
            switchToPage(index);
        }
    }

    public static class Container extends BasePagerContainerFragment {
        @Override
        protected void addPages(List<PageInfo> pages) {
            // Indexes 0 and 1 get "first" and "second" through their arguments; index 2 follows
            // with no arguments.
            for (String name : new String[] {"first", "second"}) {
                Bundle args = new Bundle();
                args.putString("name", name);
                pages.add(new PageInfo(Page.class, args));
            }
            pages.add(new PageItem(Page.class));
        }
    }

    @Test
    public void containerSelectsThePageInView() {
        Container container = new Container();
        show(container);
        // The container's onSelected is expected to pass on to the page in view, index 0, so the
        // list becomes [first].
        container.onSelected();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[first]", selected.toString());

        // Moving to index 1 selects "second", which is appended after "first".
        container.switchPage(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, container.mViewPager.getCurrentItem());
        assertEquals("[first, second]", selected.toString());

        // a page asks its container for another page; one it has not is ignored
        Page second = (Page) container.getChildFragmentManager().getFragments().get(1);
        // Index 2 exists among the three pages, so the pager moves there; index 7 on the next line
        // is past the end, and the test expects it to change neither the current item nor the
        // list.
        second.showPage(2);
        second.showPage(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, container.mViewPager.getCurrentItem());
        assertEquals("[first, second, page]", selected.toString());
    }

    public static class Teachers extends GridFragment<Teacher> {
        /**
         * Sent as the "order" request parameter through updateParams; the test sets it to "1"
         * before loading.
         */
        String order = "0";
        final List<String> loads = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_grid;
        }

        @Override
        public String getMethod() {
            return "tea_manage/get_teacher_list";
        }

        @Override
        public void updateParams(Map<String, String> params) {
            params.put("order", order);
        }

        @Override
        public ModelProvider<Teacher> createModelProvider() {
            return new TeacherListParser();
        }

        @Override
        public View getView(int position, Teacher item, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText(item.getNick());
            return view;
        }

        @Override
        protected void onInitEmptyView(EmptyView emptyView) {
            // The text the test reads back once the list is empty.
            emptyView.setText("没有老师");
        }

        @Override
        public void onDataLoaded(List<Teacher> data, List<Teacher> added) {
            // Records "total/added" for each completed load; one load of three teachers gives
            // "3/3".
            loads.add(data.size() + "/" + added.size());
        }
    }

    @Test
    public void listShowsWhatTheProviderLoadsAndItsEmptyView() throws Exception {
        final Teachers teachers = new Teachers();
        show(teachers);
        // Set before load(true) so the request built in updateParams carries "1".
        teachers.order = "1";
        teachers.load(true);
        // Loading is asynchronous, so the test polls until onDataLoaded has run at least once.
        StandIn.waitUntil(() -> !teachers.loads.isEmpty());
        AdapterView<?> grid = (AdapterView<?>) teachers.mAdapterViewBase.getRefreshableView();
        assertEquals(3, grid.getAdapter().getCount());
        // by years of work: 张老师 12, 李老师 8, 王老师 5
        assertEquals("张老师", ((Teacher) grid.getItemAtPosition(0)).getNick());
        assertEquals("[3/3]", teachers.loads.toString());
        View empty = teachers.getView().findViewById(R.id.empty_txt);
        // The empty view is itself visible but not shown, so something above it is hidden while
        // the list has items.
        assertTrue(empty.getVisibility() == View.VISIBLE && !empty.isShown());

        // no server: the list is cleared and the empty view says so
        server.stop();
        // With the server gone the refresh fails; the test expects the adapter emptied, no second
        // onDataLoaded entry, and the empty view shown with its text.
        teachers.refresh();
        StandIn.waitUntil(empty::isShown);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(1, teachers.loads.size());
        assertEquals("没有老师", ((TextView) empty).getText().toString());
    }
}
