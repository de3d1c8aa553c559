/*
 * Draws everything itself: onDraw calls layoutDays, which walks the 7 or 42 cells from gridStart.
 * It paints dates, festivals and grid lines, and stacks each day's events from the sorted events
 * list. layoutDays also records the rectangle of every event it placed, and tap hit-tests those
 * records, so taps match what was last laid out. firstVisibleDay is the only navigation state:
 * reset, move and showFrom change it, tell the listener, then call update to refetch the range's
 * events and redraw.
 */
package com.nordabex.android.core.ui.view.schedule;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.nordabex.android.studentphone.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A calendar of lessons and quizzes: one week in seven day columns, or (attribute weeks="6") the
 * six weeks that hold a month. Each day shows its date, its festival (update(Map), keyed by the
 * day as yyyyMMdd) and its events in their colours, in start order. The events come from the
 * MonthChangeListener, asked for every month (1-based) that a shown day falls in; it answers null
 * while a month loads and calls update() once it has it. A sideways swipe shows the next or the
 * previous week or month; a tap on an event goes to the OnEventClickListener.
 */
public class CalendarView extends View {

    public interface MonthChangeListener {
        List<ScheduleEvent> getEvents(int newYear, int newMonth);
    }

    public interface FirstVisibleDayChangedListener {
        void onFirstVisibleDayChanged(Calendar day);
    }

    public interface OnEventClickListener {
        void onEventClick(ScheduleEvent event, RectF eventRect);
    }

    /**
     * Column labels, indexed by the cell's column and drawn only on the first row; the first
     * column is always a Monday because gridStart is.
     */
    private static final String[] WEEK_DAYS = {"一", "二", "三", "四", "五", "六", "日"};

    /**
     * Set from the weeks attribute before firstVisibleDay is computed, since startOf depends on
     * it.
     */
    private final boolean monthMode;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    /** The first day shown: a Monday for a week, the first of the month for a month. */
    private Calendar firstVisibleDay;
    /**
     * The events of every month the shown days touch, sorted by start time in update.
     */
    private final List<ScheduleEvent> events = new ArrayList<>();
    /**
     * Keys are days written as the number yyyyMMdd.
     */
    private Map<Integer, String> festivals = new HashMap<>();
    /**
     * Parallel to shownRects and filled by layoutDays: the event at index i was placed in the
     * rectangle at index i.
     */
    private final List<ScheduleEvent> shownEvents = new ArrayList<>();
    private final List<RectF> shownRects = new ArrayList<>();
    private MonthChangeListener monthChangeListener;
    private FirstVisibleDayChangedListener firstVisibleDayChangedListener;
    private OnEventClickListener onEventClickListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        // Any weeks value above 1 means month mode; when the attribute is missing it is 1, a week.
        monthMode = a.getInt(R.styleable.CalendarView_weeks, 1) > 1;
        a.recycle();
        density = getResources().getDisplayMetrics().density;
        // Starts on the week or month of today.
        firstVisibleDay = startOf(Calendar.getInstance());
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture, so the detector receives the later move and
                // up events it needs for taps and flings.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return tap(e.getX(), e.getY());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A mostly vertical fling is not taken.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A swipe to the left (negative x velocity) moves forward; a swipe to the right
                // moves back.
                move(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
        // a quick second tap is a tap of its own, not a double tap
        gestures.setOnDoubleTapListener(null);
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setFirstVisibleDayChangedListener(FirstVisibleDayChangedListener listener) {
        firstVisibleDayChangedListener = listener;
    }

    public void setOnEventClickListener(OnEventClickListener listener) {
        onEventClickListener = listener;
    }

    /** Back to the week or month of today. */
    public void reset() {
        showFrom(startOf(Calendar.getInstance()));
    }

    /** Asks the listener again for the events of the shown months, and draws them. */
    public void update() {
        // Without a listener the calendar is left with no events.
        events.clear();
        if (monthChangeListener != null) {
            // Walks every shown day rather than the months directly. A week spanning two months
            // asks for both, and a month grid also asks for the months its leading and trailing
            // cells fall in.
            Calendar day = gridStart();
            int lastKey = -1;
            for (int i = 0; i < dayCount(); i++, day.add(Calendar.DAY_OF_YEAR, 1)) {
                // YYYYMM as one number: key / 100 is the year and key % 100 the 1-based month,
                // since Calendar.MONTH counts from 0.
                int key = day.get(Calendar.YEAR) * 100 + day.get(Calendar.MONTH) + 1;
                // Days run consecutively, so one month's days come in a single run and each month
                // is asked for once.
                if (key != lastKey) {
                    lastKey = key;
                    List<ScheduleEvent> monthEvents = monthChangeListener.getEvents(key / 100, key % 100);
                    // A month still loading answers null and adds nothing; the listener's later
                    // update() asks again.
                    if (monthEvents != null) {
                        events.addAll(monthEvents);
                    }
                }
            }
        }
        // The order here is the order in which layoutDays stacks a day's events.
        Collections.sort(events, new Comparator<ScheduleEvent>() {
            @Override
            public int compare(ScheduleEvent a, ScheduleEvent b) {
                return a.getStartTime().compareTo(b.getStartTime());
            }
        });
        invalidate();
    }

    /** The festivals, by day (yyyyMMdd) to name. */
    public void update(Map<Integer, String> festivals) {
        // The caller's map is kept as given, not copied.
        this.festivals = festivals;
        invalidate();
    }

    /** Shows the next (1) or the previous (-1) week or month. */
    private void move(int step) {
        // Cloned so firstVisibleDay itself does not change before showFrom sets the new day.
        Calendar day = (Calendar) firstVisibleDay.clone();
        // Adding a month to the first of a month, or a week to a Monday, keeps the start on a
        // first or a Monday.
        day.add(monthMode ? Calendar.MONTH : Calendar.WEEK_OF_YEAR, step);
        showFrom(day);
    }

    private void showFrom(Calendar day) {
        firstVisibleDay = day;
        if (firstVisibleDayChangedListener != null) {
            // A copy, so the listener cannot shift the calendar by changing it.
            firstVisibleDayChangedListener.onFirstVisibleDayChanged((Calendar) day.clone());
        }
        update();
    }

    /** The first day of the week (Monday) or of the month that holds day, at midnight. */
    private Calendar startOf(Calendar day) {
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (monthMode) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            // A Wednesday is 2 days after Monday, so it steps back 2 days.
            start.add(Calendar.DAY_OF_YEAR, -daysAfterMonday(start));
        }
        return start;
    }

    private static int daysAfterMonday(Calendar day) {
        // Calendar numbers Sunday 1 to Saturday 7; adding 5 and taking mod 7 maps Monday (2) to 0
        // and Sunday (1) to 6.
        return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** The first cell: the first visible day, or for a month the Monday on or before its first. */
    private Calendar gridStart() {
        Calendar start = (Calendar) firstVisibleDay.clone();
        if (monthMode) {
            // The first of the month moves back to its Monday, so the grid's first row may begin
            // in the previous month.
            start.add(Calendar.DAY_OF_YEAR, -daysAfterMonday(start));
        }
        return start;
    }

    private int dayCount() {
        // Six rows of seven cover any month, even one that starts late in a week.
        return monthMode ? 42 : 7;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Ignores the time of day, so an event matches its day whatever hour it starts.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private float dp(float value) {
        return value * density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the default handling runs only when the detector
        // does not take the event.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private boolean tap(float x, float y) {
        // Before the first draw nothing has been laid out, so positions are computed without a
        // canvas.
        if (shownRects.isEmpty()) {
            layoutDays(null);
        }
        for (int i = 0; i < shownRects.size(); i++) {
            if (shownRects.get(i).contains(x, y)) {
                if (onEventClickListener != null) {
                    // A copy of the rectangle, so the listener cannot move the recorded one.
                    onEventClickListener.onEventClick(shownEvents.get(i), new RectF(shownRects.get(i)));
                }
                // A hit on an event is consumed even with no listener set.
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutDays(canvas);
    }

    /** Lays out (and with a canvas draws) the days and their events; remembers where each event is. */
    private void layoutDays(Canvas canvas) {
        shownEvents.clear();
        shownRects.clear();
        // The header holds only the weekday row in month mode; in week mode it also holds each
        // date and the festival beneath it.
        float header = dp(monthMode ? 24 : 44);
        float columnWidth = getWidth() / 7f;
        // A month splits the rest into six rows; a week has a single row down to the bottom.
        float rowHeight = monthMode ? (getHeight() - header) / 6f : getHeight() - header;
        float eventHeight = dp(monthMode ? 16 : 64);
        paint.setTextSize(dp(12));
        Calendar today = Calendar.getInstance();
        Calendar day = gridStart();
        for (int i = 0; i < dayCount(); i++, day.add(Calendar.DAY_OF_YEAR, 1)) {
            float left = (i % 7) * columnWidth;
            float top = header + (i / 7) * rowHeight;
            // In month mode, cells from the neighbouring months count as outside and draw light
            // grey.
            boolean inMonth = !monthMode || day.get(Calendar.MONTH) == firstVisibleDay.get(Calendar.MONTH);
            // This day as the yyyyMMdd number, the same shape as the festival keys.
            String festival = festivals.get(day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH));
            if (canvas != null) {
                if (i < 7) {
                    paint.setColor(Color.GRAY);
                    String weekDay = WEEK_DAYS[i];
                    // Week mode puts the date into the header next to the weekday; month mode
                    // draws it in each cell instead.
                    canvas.drawText(monthMode ? weekDay : weekDay + " " + day.get(Calendar.DAY_OF_MONTH), left + dp(4), dp(16), paint);
                }
                // Today is checked before the month, so today stays blue even in a neighbouring
                // month's cell.
                paint.setColor(sameDay(day, today) ? getResources().getColor(R.color.text_color_blue)
                        : inMonth ? getResources().getColor(R.color.text_color_black) : Color.LTGRAY);
                float dateY = monthMode ? top + dp(14) : dp(16);
                if (monthMode) {
                    canvas.drawText("" + day.get(Calendar.DAY_OF_MONTH), left + dp(4), dateY, paint);
                }
                if (festival != null) {
                    paint.setColor(getResources().getColor(R.color.text_color_orange));
                    // In month mode the festival sits beside the date; in week mode it sits under
                    // the header line.
                    canvas.drawText(festival, left + dp(monthMode ? 20 : 4), monthMode ? dateY : dp(36), paint);
                }
                paint.setColor(getResources().getColor(R.color.spliter));
                // Only each cell's left and top edges are drawn; neighbouring cells draw the rest.
                canvas.drawLine(left, top, left, top + rowHeight, paint);
                canvas.drawLine(left, top, left + columnWidth, top, paint);
            }
            float eventTop = top + dp(monthMode ? 18 : 2);
            for (ScheduleEvent event : events) {
                // An event that does not fit below the ones placed is skipped; since eventTop
                // stays put, so is every later one that day. With density 1, a week view 500 px
                // tall has its row from 44 to 500. Events go at 46, 110, … up to 430, so seven
                // fit; an eighth would end at 558.
                if (!sameDay(event.getStartTime(), day) || eventTop + eventHeight > top + rowHeight) {
                    continue;
                }
                // A 1 dp inset at each side and a 2 dp gap below keep neighbouring events apart.
                RectF rect = new RectF(left + dp(1), eventTop, left + columnWidth - dp(1), eventTop + eventHeight - dp(2));
                shownEvents.add(event);
                shownRects.add(rect);
                eventTop += eventHeight;
                if (canvas != null) {
                    paint.setColor(event.getBackgroundColor());
                    canvas.drawRect(rect, paint);
                    paint.setColor(event.getTextColor());
                    // %tR prints the start as 24-hour HH:MM, followed by the name and then the
                    // description with nothing between them.
                    String label = monthMode ? event.getName() : String.format("%tR %s%s", event.getStartTime(), event.getName(), event.getDescription());
                    drawLines(canvas, label, rect);
                }
            }
        }
    }

    /** Draws text broken into the lines that fit the rectangle's width, as many as its height holds. */
    private void drawLines(Canvas canvas, String text, RectF rect) {
        float lineHeight = paint.getFontSpacing();
        float y = rect.top + lineHeight - dp(2);
        // Stops when the text runs out or the next baseline falls below the rectangle.
        while (!text.isEmpty() && y <= rect.bottom) {
            // breakText gives how many characters fit in the width less 4 dp of padding. At least
            // 1 is taken, so the loop always advances even when a single character is too wide.
            int count = Math.max(1, paint.breakText(text, true, rect.width() - dp(4), null));
            canvas.drawText(text, 0, count, rect.left + dp(2), y, paint);
            text = text.substring(count);
            y += lineHeight;
        }
    }
}
