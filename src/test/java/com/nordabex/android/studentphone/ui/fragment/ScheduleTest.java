/*
 * Runs the schedule container fragment inside a Robolectric FragmentActivity, against a
 * StandInServer started fresh for each test after StandIn.logIn(). Each test drives the UI with
 * clicks, hand-built touch events and idling of the main looper. It waits for asynchronous results
 * with StandIn.waitUntil. A lesson on the calendar is found by rendering the CalendarView into a
 * bitmap, which the native graphics mode makes real pixels, and searching it for a lesson colour.
 * The main looper clock is pushed forward before and between taps, so that two taps are never
 * close enough to count as one double tap.
 */
package com.nordabex.android.studentphone.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nordabex.android.core.ui.view.schedule.CalendarView;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.ScheduleInfoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;
import testing.StandIn;

/** The schedule tab: its container, the calendars from the stand-in, the lesson dialog, entering lessons and the test room. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleTest {

    /**
     * Counts the tests begun in this class, so that each start idles one minute longer than the
     * start before it.
     */
    private static int testsStarted;
    private StandInServer server;
    private FragmentActivity activity;
    private ScheduleContainerFragment container;

    @Before
    public void start() throws Exception {
        // The server is started before logging in and the activity is built after both; stop()
        // shuts it down after every test, including the one that stops it early.
        server = StandIn.start();
        // the clock starts anew with each test, while the app remembers its last tap: each test starts later than the
        // one before ended, so that no tap is a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(++testsStarted));
        StandIn.logIn();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new ScheduleContainerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, container).commitNow();
        // testRoomFollowsTheStudentConf calls onSelected again and then expects the earphone
        // button to show, so this call is what makes the container read its current state.
        container.onSelected();
        later();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Lets the clock go on a second, so that the next tap is no double tap. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Resolves a colour resource to its ARGB int, which find() compares exactly against pixel
     * values.
     */
    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    /**
     * Page 1 of the container is taken to be the month calendar, and the child fragment at index 1
     * is cast to its fragment class. The poll re-renders the view each time until a red pixel
     * shows, meaning the lessons have been loaded and drawn.
     */
    private CalendarView monthCalendar() throws Exception {
        container.switchPage(1);
        later();
        final ScheduleCalendarMonthFragment month = (ScheduleCalendarMonthFragment) container.getChildFragmentManager().getFragments().get(1);
        StandIn.waitUntil(() -> find(draw((CalendarView) month.getView().findViewById(R.id.week_view)), color(R.color.event_color_red)) != null);
        return (CalendarView) month.getView().findViewById(R.id.week_view);
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out: createBitmap throws IllegalArgumentException for a
        // width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scans row by row and returns the first exact ARGB match, or null if there is none; blended
     * edge pixels never match, so the point found lies inside a block of that colour.
     */
    private static int[] find(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    return new int[] {x, y};
                }
            }
        }
        return null;
    }

    /**
     * Down and up share the same downTime and point, 50 ms apart, in view-local coordinates; the
     * idle afterwards runs the handlers the tap posts.
     */
    private static void tap(View view, int[] at) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void containerHasWeekAndMonthPagesAndColouredCountdown() throws Exception {
        assertEquals(2, ((android.support.v4.view.ViewPager) container.getView().findViewById(R.id.view_pager)).getAdapter().getCount());
        final TextView title = container.getView().findViewById(R.id.title_txt);
        // The countdown title is filled asynchronously, so the test waits for non-empty text
        // before reading it.
        StandIn.waitUntil(() -> title.getText().length() > 0);
        // the next lesson is in two days: the 2 of the stand-in's text is orange
        assertEquals("距离下次课还有2天", title.getText().toString());
        Spanned text = (Spanned) title.getText();
        // Exactly one colour span is expected, and it must cover only the digit.
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(color(R.color.text_color_orange), spans[0].getForegroundColor());
        assertEquals("2", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void calendarDrawsTheLessonsInTheirColoursAndATapOpensTheLesson() throws Exception {
        CalendarView calendar = monthCalendar();
        Bitmap bitmap = draw(calendar);
        // the lesson going on now is red, the ones to come (in two days) blue
        int[] running = find(bitmap, color(R.color.event_color_red));
        assertNotNull(find(bitmap, color(R.color.event_color_blue)));

        // without the lesson permissions, a tap asks for them; once granted the lesson opens
        tap(calendar, running);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        // PERMISSION_GRANTED is 0, so an array left filled with zeros answers every requested
        // permission as granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
        // The newest dialog is the lesson dialog opened once the grant arrives.
        final ScheduleInfoDialog dialog = (ScheduleInfoDialog) ShadowDialog.getLatestDialog();
        StandIn.waitUntil(() -> ((TextView) dialog.findViewById(R.id.info_course)).getText().length() > 0);
        assertEquals("一次函数（二）", ((TextView) dialog.findViewById(R.id.info_course)).getText().toString());
        assertEquals("数学一对一", ((TextView) dialog.findViewById(R.id.info_classroom)).getText().toString());
        dialog.findViewById(R.id.info_enter).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("501 一次函数（二）"));
        dialog.dismiss();

        // with the permissions held, a tap opens the lesson at once
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        later();
        tap(calendar, running);
        // A different dialog from the one just dismissed must be showing.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void enterLessonWithAndWithoutALessonGoingOn() throws Exception {
        final View enter = container.getView().findViewById(R.id.enter_lesson);
        enter.performClick();
        // The button stays disabled while its request runs and is enabled again once the request
        // is done.
        assertFalse(enter.isEnabled());
        later();
        StandIn.waitUntil(() -> enter.isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("进入课程 501 一次函数（二）（数学一对一） 直播中"));

        // Resetting the toasts keeps the earlier toast from satisfying the second check.
        server.cancelLesson(501);
        ShadowToast.reset();
        enter.performClick();
        StandIn.waitUntil(() -> enter.isEnabled());
        assertEquals(activity.getString(R.string.lesson_not_start), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testRoomFollowsTheStudentConf() throws Exception {
        final View earphone = container.getView().findViewById(R.id.earphone_img);
        // nothing saved yet: no test room to show
        assertEquals(View.GONE, earphone.getVisibility());
        earphone.performClick();
        // Both conditions are awaited: the button enabled again and some toast shown.
        StandIn.waitUntil(() -> earphone.isEnabled() && ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("8800"));
        container.onSelected();
        assertEquals(View.VISIBLE, earphone.getVisibility());

        // the school takes the test room away: the button goes
        server.putStudentConf("test_room", "");
        later();
        earphone.performClick();
        StandIn.waitUntil(() -> earphone.getVisibility() == View.GONE);
    }

    @Test
    public void aFailedScheduleLoadSaysSo() throws Exception {
        // With the server stopped before the month page is opened, the schedule load fails and the
        // network_data_error toast is expected.
        server.stop();
        container.switchPage(1);
        later();
        StandIn.waitUntil(() -> activity.getString(R.string.network_data_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
