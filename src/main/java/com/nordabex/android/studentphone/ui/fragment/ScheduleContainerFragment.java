/*
 * Hosts a two-page schedule pager (week calendar first, month calendar second) and wires up the
 * header controls around it. The enter-lesson button runs two HTTP tasks in a chain:
 * lessonIdCallback stores the current lesson id in mLessonId, then lessonInfoCallback reads that
 * field to fetch the lesson details and launch it. The earphone button fetches the student
 * configuration, saves it and posts it through mHandler to startTestRoom. Both buttons are
 * disabled while their requests run and are re-enabled from the task callbacks.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nordabex.android.app.Room;
import com.nordabex.android.common.util.ClickUtil;
import com.nordabex.android.common.util.Keep;
import com.nordabex.android.core.AppConfig;
import com.nordabex.android.core.manager.LaunchManager;
import com.nordabex.android.core.model.AccountPref;
import com.nordabex.android.core.model.CaptureInfo;
import com.nordabex.android.core.model.ChatContact;
import com.nordabex.android.core.ui.dialog.QuestionBankDialog;
import com.nordabex.android.core.ui.fragment.BasePagerContainerFragment;
import com.nordabex.android.core.ui.fragment.BaseTabPagerContainerFragment;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.account.AccountLoginDialog;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import task.HttpTask;
import task.HttpTask2;
import task.MetaLoader;

import entity.LessonInfo;

import parser.LessonInfoParser;

import api.StudentConfParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleContainerFragment extends BaseTabPagerContainerFragment {

    /**
     * Disabled while the configuration request runs, and hidden by startTestRoom or onSelected
     * when no test room is set.
     */
    private View earphoneView;
    /**
     * Stays disabled across both chained lesson requests; only the callbacks of those tasks turn
     * it back on.
     */
    private View enterLessonView;
    /**
     * Shared by the two lesson tasks: written by lessonIdCallback.onDone and read by
     * lessonInfoCallback, so the info task must only start after a positive id has been stored.
     */
    private int mLessonId;

    @Override
    protected void addTabTitles(List<String> titles) {
        // Titles are added in the same order as the pages in addPagerFragments, week then month.
        titles.add(getString(R.string.schedule_week));
        titles.add(getString(R.string.schedule_month));
    }

    @Override
    protected void addPagerFragments(List<BasePagerContainerFragment.PageInfo> fragments) {
        fragments.add(new BasePagerContainerFragment.PageInfo(ScheduleCalendarWeekSingleFragment.class));
        fragments.add(new BasePagerContainerFragment.PageInfo(ScheduleCalendarMonthFragment.class));
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so
     * startTestRoom runs there and not inside the HTTP task's callback; only msg.obj is read and
     * the what value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ChatContact contact = (ChatContact) msg.obj;
            startTestRoom(contact);
        };
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_container;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        TextView dateTxt = (TextView) view.findViewById(R.id.title_date);
        dateTxt.setText(LogUtil.formatDate(getActivity(), new Date()));
        // The date text is filled in but stays hidden.
        dateTxt.setVisibility(View.GONE);

        TextView titleTxt = (TextView) view.findViewById(R.id.title_txt);
        TaskRunner.executeLoader(getActivity(), 30000, new CountdownTitleLoader(titleTxt));

        earphoneView = view.findViewById(R.id.earphone_img);
        earphoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps reported by ClickUtil.isFastClick() are dropped before any request
                // starts.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // Disabling the button allows only one configuration request at a time; onEnd
                // below turns it back on.
                earphoneView.setEnabled(false);
                TaskRunner.execute(getActivity(), new HttpTask(new StudentConfParser()) {
                    @Override
                    protected void onParsed(Object result) {
                        handleConf((ChatContact) result);
                    }

                    @Override
                    protected String doHttpWork() {
                        return httpGet("common/get_student_conf");
                    }

                    // The contact is saved before it is posted, and startTestRoom then reads the
                    // test-room fields from the same object.
                    protected void handleConf(ChatContact rc) {
                        rc.save();
                        mHandler.obtainMessage(0, rc).sendToTarget();
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        earphoneView.setEnabled(true);
                    }
                });
            }
        });

        enterLessonView = view.findViewById(R.id.enter_lesson);
        enterLessonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No fast-click guard here; instead, the disabled state blocks further taps until
                // the lesson chain re-enables the button.
                enterLessonView.setEnabled(false);
                TaskRunner.execute(getActivity(), lessonIdCallback);
            }
        });

        view.findViewById(R.id.consult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLoginDialog.gotoCustomerService(getActivity(), 101);
            }
        });

        View capture = view.findViewById(R.id.capture);
        // The capture button is hidden, yet its listener is still attached.
        capture.setVisibility(View.GONE);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureInfo info = new CaptureInfo();
                info.setCode("");
                if (!TextUtils.isEmpty(info.getCode())) {
                    LaunchManager.start(getActivity(), info.getCode());
                } else {
                    LaunchManager.startCapture(getActivity());
                }
            }
        });
        // The clear-capture and dev handlers are only attached in debug builds.
        if (AppConfig.DEBUG) {
            view.findViewById(R.id.capture_clear).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaptureInfo info = new CaptureInfo();
                    info.setCode("");
                    info.save();
                }
            });

            View devView = view.findViewById(R.id.dev);
            devView.setVisibility(View.GONE);
            devView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppConfig.DEBUG) {
                        QuestionBankDialog dialog = new QuestionBankDialog(getActivity());
                        dialog.show();
                    }
                }
            });
        }
        return view;
    }

    /**
     * First step of the enter-lesson chain: it asks the server for the current lesson id and
     * decides whether to run the second step.
     */
    private TaskRunner.Task lessonIdCallback = new HttpTask2() {

        @Override
        protected String doHttpWork() {
            return httpGet("lesson_manage/get_current_lessonid");
        }

        @Override
        protected void onDone(String result) throws JSONException {
            JSONObject obj = new JSONObject(result);
            // optInt returns 0 when "lessonid" is missing or not a number, so a missing key
            // behaves like {"lessonid":0} and ends in the "not started" toast.
            mLessonId = obj.optInt("lessonid");
            if (mLessonId > 0) {
                // The button stays disabled here; lessonInfoCallback.onEnd re-enables it after the
                // second request.
                TaskRunner.execute(getActivity(), lessonInfoCallback);
            } else {
                enterLessonView.setEnabled(true);
                Toast.makeText(getActivity(), R.string.lesson_not_start, Toast.LENGTH_LONG).show();
            }
        }

        // The button is re-enabled before delegating so that a failed id request does not leave it
        // disabled.
        public void onError() {
            enterLessonView.setEnabled(true);
            super.onError();
        }
    };

    private TaskRunner.Task lessonInfoCallback = new HttpTask2() {

        @Override
        protected String doHttpWork() {
            Map<String, String> params = new HashMap<String, String>();
            // The stored id goes out as a decimal string; for example, 42 becomes "42".
            params.put("lessonid", "" + mLessonId);
            return httpGet("stu_lesson/get_lesson_total_info", params);
        }

        @Override
        protected void onDone(String result) throws JSONException {
            LessonInfo info = new LessonInfoParser().parse(result);
            // The launch is skipped whenever ClickUtil.isFastClick() reports true at the moment
            // the response arrives.
            if (!ClickUtil.isFastClick()) {
                // Only a live state of 1 counts as live, and the server times (in seconds) are
                // multiplied by the long 1000L so they become milliseconds without int overflow;
                // for example, 1500000000 seconds gives 1500000000000 ms.
                LaunchManager.enterLesson(getActivity(), mLessonId,
                        info.getCourseName(), info.getClassRoomName(),
                        info.getAvatar(), 1 == info.getLiveState(),
                        new Date(info.getStudentEnterTime() * 1000L),
                        new Date(info.getStudentLeaveTime() * 1000L), info.getLessonType(), null);
            }
        }

        // This runs at the end of the info request and re-enables the button that the id step left
        // disabled.
        public void onEnd() {
            enterLessonView.setEnabled(true);
        }
    };

    /**
     * An empty test room hides the earphone button. Otherwise the method builds a Room on port
     * 8011 with the user name "stu_" plus the account's user id (user id 7 gives "stu_7"), and
     * enters it as a normal-type lesson.
     */
    private void startTestRoom(ChatContact contact) {
        if (!TextUtils.isEmpty(contact.getTestRoom())) {
            Room room = new Room();
            room.setId(contact.getTestRoom());
            room.setWebrtc(contact.getTestWebrtc());
            room.setXmpp(contact.getTestXmpp());
            room.setCreateTime(new Date());
            room.setPort("8011");
            room.setUserName("stu_" + new AccountPref(getActivity()).getAccount().getUserId());
            if (AppConfig.DEBUG) {
                LogUtil.debug("testroom: " + room.getId() + " at " + room.getAddress());
            }
            int lessonType = LessonInfo.LessonType.NORMAL_LESSON.getValue();
            if (AppConfig.DEBUG) {
            }
            LaunchManager.enterTestRoom(getActivity(), -1001, -1, -1, null, false, new Date(), new Date(), room, lessonType, null);
        } else {
            earphoneView.setVisibility(View.GONE);
        }
    }

    /**
     * Each time the tab is selected, the earphone button is shown only if a newly constructed
     * ChatContact has a non-empty test room.
     */
    @Override
    public void onSelected() {
        super.onSelected();
        ChatContact contact = new ChatContact();
        earphoneView.setVisibility(TextUtils.isEmpty(contact.getTestRoom()) ? View.GONE : View.VISIBLE);
    }

    /**
     * A static class, so it holds only the title TextView and no reference to the fragment; it
     * loads the countdown endpoint into a TitleMeta.
     */
    private static class CountdownTitleLoader extends MetaLoader<TextView, TitleMeta> {

        public CountdownTitleLoader(TextView textView) {
            super(textView, "stu_lesson/get_stu_countdown_time", TitleMeta.class);
        }

        @Override
        protected void applyCountdownTitle(TextView textView, TitleMeta meta) {
            // An empty day_str leaves the title text unchanged.
            if (!TextUtils.isEmpty(meta.day_str)) {
                int hilightNum = 0;
                // The decimal digits of day are coloured orange at their first occurrence in
                // day_str; for example, day 12 in "Starts in 12 days" gives index 10, so
                // characters 10 to 12 are coloured.
                if (meta.day > 0) {
                    String haystack = "" + meta.day;
                    hilightNum = meta.day_str.indexOf(haystack);
                    // Index -1 (number absent) falls through to plain text.
                    if (hilightNum >= 0) {
                        SpannableStringBuilder style = new SpannableStringBuilder(meta.day_str);
                        style.setSpan(
                                new ForegroundColorSpan(textView.getContext().getResources()
                                        .getColor(R.color.text_color_orange)), hilightNum, hilightNum + haystack.length(), 0);
                        textView.setText(style);
                        return;
                    }
                }
                // Used when day is zero or negative, or when its digits do not appear in the
                // string.
                textView.setText(meta.day_str);
            }
        }

    }

    @Keep
    private static class TitleMeta {
        int day;
        String day_str;
    }

}
