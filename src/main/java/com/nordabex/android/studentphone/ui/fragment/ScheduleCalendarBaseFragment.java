/*
 * Shows a student's lessons in a calendar view, fetching them from the server one month at a time.
 * The view asks for a month through the month-change listener; loadEvents either returns the
 * cached list or starts a request and returns null. When the request succeeds, toScheduleEvents
 * turns lessons into coloured events, caches them and refreshes the view. Nothing loads until
 * onSelected runs, which also clears the cache and the seen-ids set and fetches festival names. A
 * delayed handler message shows a progress popup, and the end of each request cancels or dismisses
 * it.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordabex.android.common.util.MainThreadPoster;
import com.nordabex.android.common.util.ToastUtil;
import com.nordabex.android.core.manager.LessonManager;
import com.nordabex.android.core.ui.fragment.BaseInnerFragment;
import com.nordabex.android.core.ui.view.schedule.CalendarView;
import com.nordabex.android.core.ui.view.schedule.ScheduleEvent;
import com.nordabex.android.core.ui.widget.ProgressPopup;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.ScheduleInfoDialog;
import com.nordabex.android.studentphone.ui.model.api.LessonQuiz;
import com.nordabex.android.util.PermissionUtil;
import com.nordabex.android.util.TaskRunner;
import com.nordabex.android.util.LogUtil;

import com.nordabex.android.core.AppConfig;

import course.CourseTypes;

import account.AccountUtil;

import api.parser.LessonQuizListParser;

import task.ListTask;
import task.ViewTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ScheduleCalendarBaseFragment extends BaseInnerFragment {
    private static final int TASK_ID = 30000;
    /**
     * Read only here: while false, loads never schedule the progress popup.
     */
    public static boolean splashHidden = false;

    /**
     * Converted events per month, keyed as in loadEvents; emptied on every onSelected so colours
     * are recomputed against the current time.
     */
    private Map<Integer, List<ScheduleEvent>> cachedEvents = new HashMap<>();
    /**
     * Months with a request in flight, so repeated view callbacks for the same month start only
     * one request.
     */
    private Set<Integer> loadingKeys = new HashSet<>();
    private TextView mTitleTextView;
    private CalendarView calendarView;
    /**
     * Gate for the month listener: no requests are made until onSelected sets this.
     */
    private boolean selected = false;
    private ProgressPopup mProgressPopup;
    /**
     * Lets the popup show at most once per onSelected, even if several months load.
     */
    private boolean showProgressPending = false;
    /**
     * Lesson ids already turned into events since the last onSelected; an id seen in an earlier
     * month is skipped in later ones.
     */
    private Set<Integer> addedEventIds = new HashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), null);

        mTitleTextView = rootView.findViewById(R.id.title);
        calendarView = rootView.findViewById(R.id.week_view);
        calendarView.setFirstVisibleDayChangedListener(firstVisibleDayListener);
        calendarView.setMonthChangeListener(monthChangeListener);
        calendarView.setOnEventClickListener(eventClickListener);

        // Reset on each new view, so the calendar stays empty until the fragment is selected
        // again.
        selected = false;
        return rootView;
    }

    abstract protected int getLayoutId();

    /**
     * When true, every month key requests the same week endpoint, and addedEventIds keeps the
     * repeats out.
     */
    protected boolean isSingleWeek() {
        return false;
    }

    @Override
    public void onSelected() {
        super.onSelected();

        // Caches are cleared before update and reset, so the view's month requests start fresh
        // loads instead of returning stale colours.
        selected = true;
        showProgressPending = true;
        cachedEvents.clear();
        addedEventIds.clear();
        calendarView.update();
        calendarView.reset();
        TaskRunner.execute(MainThreadPoster.getAppContext(), TASK_ID, new FestivalTask(calendarView));
    }

    @Override
    public void onDestroy() {
        // Drops a pending popup message so the popup is not shown after the fragment is gone.
        mHandler.removeMessages(0);

        if (mProgressPopup != null && mProgressPopup.isShowing()) {
            mProgressPopup.dismiss();
        }

        super.onDestroy();
    }

    private List<ScheduleEvent> loadEvents(final int year, final int month) {
        List<ScheduleEvent> events = null;
        // cache key in the form yyyyMM
        final int key = year * 100 + month;
        if (cachedEvents.containsKey(key)) {
            events = cachedEvents.get(key);
            LogUtil.debug("loadEvents cached schedule: " + key);
        } else if (!loadingKeys.contains(key)) {
            LogUtil.debug("loadEvents loading start key: " + key);
            loadingKeys.add(key);
            // The popup appears only if the load outlasts the 100 ms delay; onEnd removes the
            // message first for quicker loads.
            if (splashHidden) {
                mHandler.sendEmptyMessageDelayed(0, 100);
            }
            TaskRunner.execute(getActivity(), new ListTask<LessonQuiz>(new LessonQuizListParser()) {
                @Override
                protected String doHttpWork() {
                    String data = null;
                    if (isSingleWeek()) {
                        data = httpGet("stu_lesson/get_week_schedule");
                    } else {
                        Map<String, String> params = new HashMap<>();
                        if (AppConfig.DEBUG) {
                            params.put("view_type_name", "week");
                        }
                        params.put("view_type", "2");
                        // Only day, month and year are set; the time of day stays at the current
                        // time. The month is 1-based, hence month - 1 for Calendar.MONTH.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.YEAR, year);
                        // The server gets seconds, not milliseconds.
                        params.put("lesson_start", calendar.getTimeInMillis() / 1000 + "");
                        LogUtil.debug("get_schedule loadEvents loading key: " + key + " " + LogUtil.dayKey(calendar));
                        data = httpGet("stu_lesson/get_schedule", params);
                    }
                    return data;
                }

                @Override
                protected void onSuccess(List<LessonQuiz> data) {
                    if (!isDetached()) {
                        try {
                            List<ScheduleEvent> evts = toScheduleEvents(data);
                            // A null list (null server data) is not cached, so the month is
                            // requested again the next time the view asks.
                            if (evts != null) {
                                cachedEvents.put(key, evts);
                                LogUtil.debug("loadEvents loaded key: " + key + " " + evts.size());

                                calendarView.update();
                            }
                        } catch (Exception e) {
                            LogUtil.log("calendar loadEvents", e);
                        }
                    }
                }

                @Override
                public void onError() {
                    super.onError();
                    ToastUtil.show(MainThreadPoster.getAppContext(), R.string.network_data_error);
                }

                @Override
                public void onEnd() {
                    // Runs after success or error, so a failed month can be retried on the next
                    // view request.
                    loadingKeys.remove(key);
                    mHandler.removeMessages(0);
                    if (mProgressPopup != null && mProgressPopup.isShowing()) {
                        mProgressPopup.dismiss();
                    }
                }
            });
        }
        return events;
    }

    /**
     * Returns null for null input. Otherwise it returns one event per lesson and day, skipping ids
     * already added since the last selection.
     */
    private List<ScheduleEvent> toScheduleEvents(List<LessonQuiz> data) {
        List<ScheduleEvent> result = null;
        if (data != null) {
            result = new ArrayList<>();
            int cYd = LogUtil.dayKey(Calendar.getInstance());
            int cMd = LogUtil.timeKey(Calendar.getInstance());
            for (LessonQuiz entity : data) {
                if (addedEventIds.contains(entity.getId())) {
                    continue;
                }
                addedEventIds.add(entity.getId());
                Calendar startCal = Calendar.getInstance();
                startCal.setTimeInMillis(entity.getStart() * 1000L);
                Calendar endCal = Calendar.getInstance();
                endCal.setTimeInMillis(entity.getEnd() * 1000L);
                if (AppConfig.DEBUG) {
                    LogUtil.debug("week event list " + entity.getName() + " " + LogUtil.formatTime(startCal.getTime()) + " " + LogUtil.formatTime(endCal.getTime()));
                }
                // Difference of the day keys of end and start; zero means a single-day lesson.
                int lengthInDay = LogUtil.dayKey(endCal) - LogUtil.dayKey(startCal);
                if (lengthInDay > 0) {
                    // split an event spanning several days into one event per day
                    Calendar c, c1;
                    c = (Calendar) startCal.clone();
                    c.set(Calendar.DAY_OF_YEAR, startCal.get(Calendar.DAY_OF_YEAR));
                    c.set(Calendar.HOUR_OF_DAY, 23);
                    c.set(Calendar.MINUTE, 59);
                    result.add(createEvent(entity, startCal, c, cYd, cMd));
                    for (int i = 1; i < lengthInDay; i++) {
                        c = (Calendar) startCal.clone();
                        c.add(Calendar.DAY_OF_YEAR, i);
                        c.set(Calendar.HOUR_OF_DAY, 8);
                        c.set(Calendar.MINUTE, 0);
                        c1 = (Calendar) c.clone();
                        c1.set(Calendar.HOUR_OF_DAY, 23);
                        c1.set(Calendar.MINUTE, 59);
                        result.add(createEvent(entity, c, c1, cYd, cMd));
                    }
                    c = (Calendar) startCal.clone();
                    c.add(Calendar.DAY_OF_YEAR, lengthInDay);
                    c.set(Calendar.HOUR_OF_DAY, 8);
                    c.set(Calendar.MINUTE, 0);
                    result.add(createEvent(entity, c, endCal, cYd, cMd));
                } else {
                    result.add(createEvent(entity, startCal, endCal, cYd, cMd));
                }
            }
            // With the debugEvents flag, an empty result gets two sample events running one hour
            // from now, so the view has something to show.
            if (result.size() == 0) {
                if (AppConfig.debugEvents) {
                    Calendar startCal = Calendar.getInstance();
                    Calendar endCal = Calendar.getInstance();
                    endCal.add(Calendar.HOUR, 1);
                    ScheduleEvent evt = new ScheduleEvent(111111, "debug room", startCal, endCal);
                    evt.setCategory(0);
                    evt.setDescription(describeCalendar(startCal));
                    evt.setBackgroundColor(getResources().getColor(R.color.bg_color_red));
                    evt.setTextColor(getResources().getColor(R.color.text_color_red));
                    result.add(evt);

                    startCal = Calendar.getInstance();
                    endCal = Calendar.getInstance();
                    endCal.add(Calendar.HOUR, 1);
                    evt = new ScheduleEvent(1001, "debug board", startCal, endCal);
                    evt.setCategory(0);
                    evt.setDescription(describeCalendar(startCal));
                    evt.setBackgroundColor(getResources().getColor(R.color.bg_color_red));
                    evt.setTextColor(getResources().getColor(R.color.text_color_red));
                    result.add(evt);
                }
            }
            LogUtil.debug("schedule getEvents " + result.size());
        }
        return result;
    }

    /**
     * Colour depends on the current day and time key passed in, so the same lesson can change
     * colour after a reload.
     */
    private ScheduleEvent createEvent(LessonQuiz entity, Calendar startCal, Calendar endCal, int cYd, int cMd) {
        LogUtil.debug("schedule createEvent " + entity.getId());

        ScheduleEvent evt = new ScheduleEvent(entity.getId(), entity.getName(), startCal, endCal);
        evt.setCategory(entity.getCategory());
        evt.setType(entity.getType());
        evt.setDescription("(" + describeType(entity) + ")");
        evt.setLevel(entity.getLevel());
        evt.setSubject(entity.getSubject());
        evt.setPicUrl(entity.getPic());
        int eYd = LogUtil.dayKey(startCal.getTime());
        int eMd = LogUtil.timeKey(endCal);
        int bMd = LogUtil.timeKey(startCal);
        // blue: upcoming, red: running today, gray: finished
        if (eYd > cYd || (eYd == cYd && bMd >= cMd + 100)) {
            evt.setBackgroundColor(getResources().getColor(R.color.event_color_blue));
            evt.setTextColor(getResources().getColor(R.color.text_color_white));
        } else if (eYd == cYd && eMd > cMd) {
            evt.setBackgroundColor(getResources().getColor(R.color.event_color_red));
            evt.setTextColor(getResources().getColor(R.color.text_color_white));
        } else {
            evt.setBackgroundColor(getResources().getColor(R.color.event_color_gray));
            evt.setTextColor(getResources().getColor(R.color.text_color_white));
        }
        return evt;
    }

    private String describeCalendar(Calendar calendar) {
        return LogUtil.formatCalendar(calendar);
    }

    /**
     * Thresholds are tried in this order, and the first one the type reaches picks the label; a
     * type below all three is labelled one-to-one.
     */
    private String describeType(LessonQuiz entity) {
        int type = entity.getType();
        if (type >= CourseTypes.Base.BOT_BASE.getValue()) {
            return getString(R.string.course_type_open);
        } else if (type >= CourseTypes.Base.SMALL_BASE.getValue()) {
            return getString(R.string.course_type_small_class);
        } else if (type >= CourseTypes.Base.OPEN_BASE.getValue()) {
            return getString(R.string.course_type_open);
        }
        return getString(R.string.course_type_1v1);
    }

    private CalendarView.MonthChangeListener monthChangeListener = new CalendarView.MonthChangeListener() {
        @Override
        public List<ScheduleEvent> getEvents(int newYear, int newMonth) {
            // Null tells the view there is nothing yet; loaded months appear after onSuccess calls
            // calendarView.update().
            if (!selected) {
                return null;
            }
            return loadEvents(newYear, newMonth);
        }
    };

    private CalendarView.FirstVisibleDayChangedListener firstVisibleDayListener = new CalendarView.FirstVisibleDayChangedListener() {
        @Override
        public void onFirstVisibleDayChanged(Calendar day) {
            mTitleTextView.setText(LogUtil.formatDate(getActivity(), day.getTime()));
        }
    };

    private CalendarView.OnEventClickListener eventClickListener = new CalendarView.OnEventClickListener() {
        @Override
        public void onEventClick(final ScheduleEvent event, RectF eventRect) {
            // Category 0 is handled as a lesson; any other category is only logged.
            if (event.getCategory() == 0) {
                if (AppConfig.debugEvents) {
                    if (event.getId() == -1001) {
                        getActivity();
                    } else {
                        LessonManager.openLesson(getActivity(), event.getId(), -1001, -1, null, false, event.getStartTime().getTime(), event.getEndTime().getTime(), 0, null);
                    }
                } else {
                        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE", "android.permission.PROCESS_OUTGOING_CALLS"};
                        // Request code 100. On grant, a logged-out user is sent to login;
                        // otherwise the lesson's info dialog opens with its id and start and end
                        // millis. On denial, the app settings screen opens.
                        PermissionUtil.request(getActivity(), 100, permissions, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                if (!AccountUtil.isLoggedIn()) {
                                    AccountUtil.gotoLogin(getContext());
                                } else {
                                    new ScheduleInfoDialog(getActivity(), event.getId(), event.getStartTime().getTime(), event.getEndTime().getTime()).show();
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                PermissionUtil.openAppSettings(getActivity());
                            }
                        });
                }
            } else {
                LogUtil.debug("mEventClickListener quiz");
            }
        }
    };

    /**
     * Created with no Looper argument, so it runs on the thread that built the fragment; only
     * message 0 is used.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (showProgressPending) {
                // Built once, on first use, and centred over the calendar view's measured size.
                if (mProgressPopup == null) {
                    mProgressPopup = new ProgressPopup(getActivity());
                    mProgressPopup.setAnchorView(mTitleTextView);
                    mProgressPopup.setX(calendarView.getMeasuredWidth() / 2);
                    mProgressPopup.setY(calendarView.getMeasuredHeight() / 2);
                    mProgressPopup.setOffsetMode(3);
                }
                mProgressPopup.show();
                showProgressPending = false;
            }
        }
    };

    /**
     * Fetches festival entries and gives the view an id-to-name map; the map is empty when nothing
     * comes back, and a repeated id keeps its last name.
     */
    private static class FestivalTask extends ViewTask<CalendarView, FestivalItem> {
        public FestivalTask(CalendarView view) {
            super(view, FestivalItem.class, "stu_lesson/get_festival");
        }

        @Override
        protected void onLoaded(CalendarView view, List<FestivalItem> data) {
            Map<Integer, String> festivals = new HashMap<>();
            if (data != null && data.size() > 0) {
                for (FestivalItem item : data) {
                    festivals.put(item.id, item.name);
                }
            }
            view.update(festivals);
        }
    }

    private static class FestivalItem {
        int id;
        String name;
    }
}
