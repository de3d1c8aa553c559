/*
 * Opens the homework tab on a logged-in FragmentActivity, and before each test waits until its
 * grid holds two works. Works are opened by clicking rows. The tests build RenderScreen and
 * QuestionWorkActivity with Robolectric from the intents those clicks start. server.clear("works")
 * makes the next reload come back empty. The broadcasts the application sent show whether the
 * reader reported a finished work.
 */
package com.nordabex.android.studentphone.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordabex.android.core.manager.AccountManager;
import com.nordabex.android.core.ui.QuestionWorkActivity;
import com.nordabex.android.core.ui.widget.HorizontalListView;
import com.nordabex.android.core.ui.widget.YGridView;
import com.nordabex.android.core.ui.widget.YHListView;
import com.nordabex.android.reader.app.RenderScreen;
import com.nordabex.android.studentphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;
import testing.StandIn;

/** The homework tab: its list and reloads, a work opened in the reader, questions with the answer sheet, guest mode. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    private StandInServer server;
    private FragmentActivity activity;
    /**
     * The adapter view inside the YGridView. Every wait and click goes through its adapter.
     */
    private AdapterView<?> list;
    private View page;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        StandIn.logIn();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkContainerFragment tab = new WorkContainerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Selecting the tab is what starts the first load of the homework list.
        tab.onSelected();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment homework = tab.getChildFragmentManager().getFragments().get(0);
        page = homework.getView();
        list = ((YGridView) page.findViewById(R.id.grid)).getRefreshableView();
        // Every test assumes exactly two rows: row 0 opens in the reader and row 1 opens as
        // questions.
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 2);
    }

    @After
    public void stop() {
        server.stop();
    }

    private View row(int position) {
        // Builds a fresh row for each call, so a check reads the current data and not a recycled
        // view.
        return list.getAdapter().getView(position, null, (android.view.ViewGroup) list);
    }

    private void click(int position) {
        list.performItemClick(row(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitEmpty() throws Exception {
        // When the list reloads with no works, it must empty and show the empty text.
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 0);
        TextView empty = (TextView) page.findViewById(R.id.empty_txt);
        assertEquals("暂无作业", empty.getText().toString());
    }

    @Test
    public void listShowsTheWorksAndReloadsWhenOneIsDone() throws Exception {
        assertEquals("一次函数练习", ((TextView) row(0).findViewById(R.id.work_name_txt)).getText().toString());
        TextView toDo = row(1).findViewById(R.id.work_status_txt);
        // The status of a work still to do doubles as a refresh link.
        assertEquals("待完成 · 刷新", toDo.getText().toString());
        // Clearing first makes the reload that the click starts come back with no works.
        server.clear("works");
        toDo.performClick();
        waitEmpty();
    }

    @Test
    public void finishedBroadcastReloadsTheList() throws Exception {
        server.clear("works");
        // The finished broadcast alone, with no click, must reload the list.
        activity.sendBroadcast(new Intent(RenderScreen.ACTION_WORK_FINISHED));
        waitEmpty();
    }

    @Test
    public void aWorkOpensInTheReaderWhichSaysWhenItIsDone() throws Exception {
        click(0);
        Intent[] opened = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait.
        // getNextStartedActivity removes the intent it returns, so it could not be read a second
        // time.
        StandIn.waitUntil(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(RenderScreen.class.getName(), opened[0].getComponent().getClassName());
        File document = new File(opened[0].getData().getPath());
        // The downloaded document must be exactly as long as the server's source file.
        assertEquals(new File("stubs/server/files/homework1.pdf").length(), document.length());
        // the file has the work's name and the document's extension; opened again, the work finds it
        assertEquals("一次函数练习.pdf", document.getName());
        click(0);
        StandIn.waitUntil(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // On the second open the intent points at the same path, so the file is found instead of
        // downloaded again.
        assertEquals(document.getPath(), opened[0].getData().getPath());
        assertEquals(9001, opened[0].getIntExtra(RenderScreen.EXTRA_WORK_ID, 0));
        // The intent of the second open carries the review flag as true.
        assertTrue(opened[0].getBooleanExtra(RenderScreen.EXTRA_REVIEW, false));

        // opened to review, closing says nothing; opened to do, closing says the work is done
        Robolectric.buildActivity(RenderScreen.class, opened[0]).setup().pause().stop().destroy();
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
        // putExtra changes the same intent, so the reader is rebuilt for the same work, this time
        // as a work to do.
        ActivityController<RenderScreen> toDo = Robolectric.buildActivity(RenderScreen.class, opened[0].putExtra(RenderScreen.EXTRA_REVIEW, false)).setup();
        assertEquals("一次函数练习", ((TextView) toDo.get().findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_48PX)).getText().toString());
        toDo.get().finish();
        // Finishing and then destroying is what must send ACTION_WORK_FINISHED carrying work id
        // 9001.
        toDo.pause().stop().destroy();
        Intent done = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(RenderScreen.ACTION_WORK_FINISHED, done.getAction());
        assertEquals(9001, done.getIntExtra(RenderScreen.EXTRA_WORK_ID, 0));
    }

    @Test
    public void questionsOpenWithTheirAnswerSheet() throws Exception {
        click(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionWorkActivity.class.getName(), intent.getComponent().getClassName());
        // The question ids are joined with commas, and a trailing comma follows the last one.
        assertEquals("q1,q2,q3,q4,q5,", intent.getStringExtra("questIds"));
        assertEquals(503, intent.getIntExtra("lessonId", 0));

        QuestionWorkActivity questions = Robolectric.buildActivity(QuestionWorkActivity.class, intent).setup().get();
        ListView questionList = questions.findViewById(R.id.question_list);
        // Six rows for five questions, because the first row is the list's header.
        StandIn.waitUntil(() -> questionList.getAdapter().getCount() == 6);
        assertTrue(questionList.getAdapter().getItem(2).toString().contains("你的答案：B　正确答案：C"));
        HorizontalListView cells = ((YHListView) questions.findViewById(R.id.answer_list)).getRefreshableView();
        StandIn.waitUntil(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 5);
        TextView wrong = cells.getAdapter().getView(1, null, cells).findViewById(R.id.index_txt);
        TextView right = cells.getAdapter().getView(0, null, cells).findViewById(R.id.index_txt);
        // The colour of a cell follows the answer: cell 1 was answered wrongly and shows red, cell
        // 0 shows green.
        assertEquals(R.drawable.shape_oval_solid_red, shadowOf(wrong.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_oval_solid_green, shadowOf(right.getBackground()).getCreatedFromResId());

        // the sheet slides in and out; a cell leads to its question
        View panel = questions.findViewById(R.id.external_container);
        questions.findViewById(R.id.tb_show).performClick();
        // Showing is immediate: the panel is visible before any animation has run.
        assertEquals(View.VISIBLE, panel.getVisibility());
        final int[] selected = {-1};
        ((com.nordabex.android.core.ui.view.AnswerSheet) questions.findViewById(R.id.answer_sheet)).setListView(new ListView(questions) {
            @Override
            public void setSelection(int position) {
                selected[0] = position;
            }
        });
        cells.performItemClick(cells.getAdapter().getView(2, null, cells), 2, 2);
        // the list's first row is its header: the third question is row 3
        assertEquals(3, selected[0]);
        questions.findViewById(R.id.tb_hide).performClick();
        // The panel becomes GONE only when its slide-out animation ends, so the looper is moved on
        // a second for the animation to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void aGuestCannotOpenAWork() throws Exception {
        // After logout the list stays on screen, but a click must start nothing.
        new AccountManager(activity).logout();
        click(0);
        // Moving on a second lets any delayed start happen before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
