/*
 * Hosts five pages (account, course list, course progress, orders, messages) in the base
 * container's view pager, under a scrollable menu that shows the student's avatar, praise count,
 * gift box and birthday hat. Tapping a menu row highlights that row, switches the pager and hides
 * the menu, the title icons and the host's badge tab bar. Tapping the left image while the menu is
 * hidden brings them back through resetTitleBar. Each onSelected refreshes the message red dot and
 * starts the student-info HTTP task, whose success saves the grade and posts to a Handler that
 * fills the header views. A broadcast receiver registered in onCreate and unregistered in
 * onDestroy keeps the red dot in step with message read status.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordabex.android.core.model.RemindManager;
import com.nordabex.android.core.ui.fragment.BasePagerContainerFragment;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.MallDialog;
import com.nordabex.android.studentphone.ui.dialog.SettingDialog;
import com.nordabex.android.studentphone.ui.view.PopupBirthDay;
import com.nordabex.android.studentphone.ui.view.TabHeadView;
import com.nordabex.android.util.ImageLoader;
import com.nordabex.android.util.TaskRunner;

import config.UserConfig;

import task.HttpTask;

import model.GradeFormatter;

import parser.StudentInfoParser;

import java.util.List;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class MineContainerFragment extends BasePagerContainerFragment {
    // Read by MineCourseFragment through getCourseType to fill its course_type_ex request
    // parameter.
    private int courseType;
    private ScrollView containerScroll;
    private ImageView right_img;
    private ImageView left_img;
    private TextView title_txt;
    // The hosting activity, cast in onAttach, so the activity must implement BadgeTabHost; the
    // title-bar methods use it to show or hide its badge tab bar.
    private BadgeTabHost tabHost;
    private ImageView birthdayHatGif;
    private ImageView giftBoxImg;
    private ImageLoader mImageLoader;
    private TextView praiseNumTxt;
    private ImageView avatarImg;

    // Index of the highlighted menu row and the shown pager page. It starts at 0, so a first
    // setCurrentPage(0) changes nothing.
    private int currentPage = 0;

    // These arrays are indexed by page number 0 to 4 in the same order as addPages. initView fills
    // only those slots, and navTexts[0] stays null because the account row has no text view here.
    private View[] navItems;
    private View[] navRightViews;
    private View[] navLeftViews;
    private TextView[] navTexts;

    // Unselected left icons for the menu texts, indexed by page; slot 0 is never read because
    // setCurrentPage skips text styling for page 0.
    private int[] navIcons = new int[] { 0, R.drawable.mine_nav_course,
            R.drawable.mine_nav_course_progress,
            R.drawable.mine_nav_order, R.drawable.mine_nav_msg };

    // Selected-state icons, indexed the same way as navIcons.
    private int[] navIconsClick = new int[] { 0,
            R.drawable.mine_nav_course_click,
            R.drawable.mine_nav_course_progress_click,
            R.drawable.mine_nav_order_click,
            R.drawable.mine_nav_msg_click };

    private GradeFormatter mStudent; // 学生信息
    private View redDot;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity != null) {
            // The cast throws if the activity is not a BadgeTabHost.
            tabHost = (BadgeTabHost) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives from creation to
        // destruction, not only while the view exists.
        getActivity().registerReceiver(mReceiver,
                new IntentFilter("com.nordabex.android.MSG_READ_STATUS"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Must exist before initView, which uses it to round the default avatar.
        mImageLoader = new ImageLoader(getActivity());
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        // Needs the views found by initView and the tabHost set in onAttach, so it must run after
        // both.
        resetTitleBar();
        return view;
    }

    @Override
    protected void addPages(List<PageInfo> list) {
        list.add(new PageItem(MineAccountFragment.class));
        list.add(new PageItem(MineCourseListFragment.class));
        list.add(new PageItem(MineCourseProgressFragment.class));
        list.add(new PageItem(MineOrderConstFragment.class));
        list.add(new PageItem(MineMessageFragment.class));
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_mine_container, null);
    }

    // Runs through mHandler after mStudent has been set by the student-info task; calling it
    // earlier would dereference a null mStudent.
    private void updateStudentInfo() {
        mImageLoader.displayRoundImage(mStudent.getHeadUrl(), avatarImg);

        // A leading space is added, so a count of 12 shows as " 12".
        praiseNumTxt.setText(" " + mStudent.getPraiseCount());

        // Only status 1 shows the gift box and makes it clickable. Other values leave it as it
        // was, so once shown it stays until the praise callback hides it.
        if (mStudent.getGiftStatus() == 1) {
            giftBoxImg.setVisibility(View.VISIBLE);
            giftBoxImg.setOnClickListener(this);
        }

        if (mStudent.getBirthdayStatus() == 1) {
            birthdayHatGif.setVisibility(View.VISIBLE);
        } else {
            birthdayHatGif.setVisibility(View.INVISIBLE);
        }
    }

    // Returns to menu mode: settings icon, the mine tab title, the mall icon, the menu scroll and
    // the badge tab bar all visible.
    public void resetTitleBar() {
        left_img.setImageResource(R.drawable.wd_icon_set);
        title_txt.setText(getResources().getString(R.string.tab_mine));
        right_img.setVisibility(View.VISIBLE);
        containerScroll.setVisibility(View.VISIBLE);
        tabHost.setBadgeTabBar(View.VISIBLE);
    }

    // Enters detail mode: back icon, with the mall icon, menu scroll and badge tab bar hidden,
    // then sets the page title. Pages outside 0 to 4 keep the previous title.
    public void updateTitleForPage(int page) {
        left_img.setImageResource(R.drawable.back_blue_2x);
        right_img.setVisibility(View.GONE);
        containerScroll.setVisibility(View.GONE);
        tabHost.setBadgeTabBar(View.GONE);
        switch (page) {
        case 0:
            title_txt.setText("个人信息");
            break;
        case 1:
            title_txt.setText(getResources().getString(R.string.mine_nav_course));
            break;
        case 2:
            title_txt.setText(getResources().getString(
                    R.string.mine_nav_course_progress));
            break;
        case 3:
            title_txt.setText(getResources().getString(
                    R.string.mine_nav_order_const));
            break;
        case 4:
            title_txt.setText(getResources().getString(R.string.mine_nav_msg));
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_img:
            // The left image doubles as back while a detail page is shown (menu GONE); in menu
            // mode it opens the settings dialog.
            if (containerScroll.getVisibility() == View.GONE) {
                resetTitleBar();
            } else {
                SettingDialog dialog = new SettingDialog(getActivity());
                dialog.show();
            }
            break;
        case R.id.right_img:
            MallDialog shopDialog = new MallDialog(getActivity());
            shopDialog.show();
            break;
        case R.id.gift_box_img:
            // Shows the birthday popup full-screen, anchored at the bottom. Claiming praise hides
            // the gift box and fetches student info again, so the praise count and gift status
            // refresh.
            PopupBirthDay birthDay = (PopupBirthDay) LayoutInflater.from(
                    getActivity()).inflate(R.layout.popup_birthday, null);
            PopupWindow popupWnd = new PopupWindow(birthDay,
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            birthDay.setPopupWindow(popupWnd);
            birthDay.setOnGetPraiseListener(new PopupBirthDay.OnGetPraiseListener() {
                @Override
                public void onGetPraise() {
                    giftBoxImg.setVisibility(View.GONE);
                    TaskRunner.execute(getActivity(), mStudentInfoTask);
                }
            });
            popupWnd.showAtLocation(giftBoxImg, Gravity.BOTTOM, 0, 0);
            break;
        // Each row selects its page, then switches the title bar. If the row is already
        // currentPage, setCurrentPage does nothing and only the title bar changes, leaving the
        // pager on the page it already shows.
        case R.id.nav_mine_account_rl:
            setCurrentPage(0);
            updateTitleForPage(0);
            break;
        case R.id.nav_course_rl:
            setCurrentPage(1);
            updateTitleForPage(1);
            break;
        case R.id.nav_course_progress_rl:
            setCurrentPage(2);
            updateTitleForPage(2);
            break;
        case R.id.nav_order_rl:
            setCurrentPage(3);
            updateTitleForPage(3);
            break;
        case R.id.nav_msg_rl:
            setCurrentPage(4);
            updateTitleForPage(4);
            break;
        default:
            break;
        }
    }

    @Override
    public void onSelected() {
        // Refreshes the red dot from RemindManager the same way the receiver does, then reloads
        // student info each time the tab is selected.
        onContainerSelected();
        RemindManager remindManager = new RemindManager();
        if (remindManager.isMineMessage()) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
        TaskRunner.execute(getActivity(), mStudentInfoTask);
    }

    private void initView(View view) {
        // A limit of 4 keeps all five pages alive: the current page plus four off-screen pages.
        mViewPager.setOffscreenPageLimit(4);
        birthdayHatGif = (ImageView) view.findViewById(R.id.birthday_hat_gif);
        giftBoxImg = (ImageView) view.findViewById(R.id.gift_box_img);
        redDot = view.findViewById(R.id.red_dot);
        left_img = (ImageView) view.findViewById(R.id.left_img);
        title_txt = (TextView) view.findViewById(R.id.title_txt);
        right_img = (ImageView) view.findViewById(R.id.right_img);
        containerScroll = (ScrollView) view.findViewById(R.id.sv_mine_container);
        TabHeadView headView = (TabHeadView) view.findViewById(R.id.head_view);
        headView.initView(view, R.drawable.wd_icon_set, R.string.tab_mine);
        headView.getLeftImg().setOnClickListener(this);
        ImageView rightImg = (ImageView) view.findViewById(R.id.right_img);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(this);
        avatarImg = (ImageView) view.findViewById(R.id.avater_img);
        // The layout's default avatar must be a BitmapDrawable or this cast fails. Rounding it
        // makes the default match later avatars, which are also drawn round.
        Bitmap orginBitmap = ((BitmapDrawable) avatarImg.getDrawable())
                .getBitmap();
        Bitmap roundBitmap = mImageLoader.toRoundBitmap(orginBitmap);
        avatarImg.setImageBitmap(roundBitmap);

        praiseNumTxt = (TextView) view.findViewById(R.id.praise_num_txt);

        navRightViews = new View[7];
        navLeftViews = new View[7];
        navItems = new View[7];
        navTexts = new TextView[7];
        navItems[0] = view.findViewById(R.id.nav_mine_account_rl);
        navItems[1] = view.findViewById(R.id.nav_course_rl);
        navItems[2] = view.findViewById(R.id.nav_course_progress_rl);
        navItems[3] = view.findViewById(R.id.nav_order_rl);
        navItems[4] = view.findViewById(R.id.nav_msg_rl);
        navLeftViews[0] = view.findViewById(R.id.nav_mine_account_left_view);
        navLeftViews[1] = view.findViewById(R.id.nav_course_left_view);
        navLeftViews[2] = view.findViewById(R.id.nav_course_progress_left_view);
        navLeftViews[3] = view.findViewById(R.id.nav_order_left_view);
        navLeftViews[4] = view.findViewById(R.id.nav_msg_left_view);
        navRightViews[0] = view.findViewById(R.id.nav_mine_account_right_view);
        navRightViews[1] = view.findViewById(R.id.nav_course_right_view);
        navRightViews[2] = view
                .findViewById(R.id.nav_course_progress_right_view);
        navRightViews[3] = view.findViewById(R.id.nav_order_right_view);
        navRightViews[4] = view.findViewById(R.id.nav_msg_right_view);

        navTexts[1] = (TextView) view.findViewById(R.id.nav_course_txt);
        navTexts[2] = (TextView) view.findViewById(R.id.nav_course_progress_txt);
        navTexts[3] = (TextView) view.findViewById(R.id.nav_order_txt);
        navTexts[4] = (TextView) view.findViewById(R.id.nav_msg_txt);

        navItems[0].setOnClickListener(this);
        navItems[1].setOnClickListener(this);
        navItems[2].setOnClickListener(this);
        navItems[3].setOnClickListener(this);
        navItems[4].setOnClickListener(this);
    }

    // Restyles the old row as unselected (white, right view shown, blue text, normal icon), then
    // the new row as selected (gray, left view shown, gray text, click icon). From 1 to 3, row 1
    // turns white with its normal icon, row 3 turns gray with its click icon, currentPage becomes
    // 3 and the pager switches to page 3.
    private void setCurrentPage(int page) {
        if (currentPage != page) {
            navItems[currentPage].setBackgroundColor(getResources().getColor(
                    R.color.white));
            navRightViews[currentPage].setVisibility(View.VISIBLE);
            navLeftViews[currentPage].setVisibility(View.INVISIBLE);
            // Page 0 has no text view, so its text and icon are skipped for both the old and the
            // new row.
            if (currentPage != 0) {
                navTexts[currentPage].setTextColor(getResources().getColor(
                        R.color.text_color_blue));
                navTexts[currentPage]
                        .setCompoundDrawablesWithIntrinsicBounds(
                                navIcons[currentPage], 0, 0, 0);
            }

            navItems[page].setBackgroundColor(getResources().getColor(
                    R.color.bg_gray_f5));
            navLeftViews[page].setVisibility(View.VISIBLE);
            navRightViews[page].setVisibility(View.INVISIBLE);
            if (page != 0) {
                navTexts[page].setTextColor(getResources().getColor(
                        R.color.text_color_gray));
                navTexts[page].setCompoundDrawablesWithIntrinsicBounds(
                        navIconsClick[page], 0, 0, 0);
            }
            currentPage = page;
            switchPage(page);
        }
    }

    // Lets callers replace the avatar; the bitmap is rounded first, like the default one.
    public void setAvatarBitmap(Bitmap bitmap) {
        Bitmap roundBitmap = mImageLoader.toRoundBitmap(bitmap);
        avatarImg.setImageBitmap(roundBitmap);
    }

    @Deprecated
    public int getCourseType() {
        return courseType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    // True while a detail page is shown, because the menu scroll is GONE only in detail mode.
    public boolean isMineFragmentSpecshow() {
        return containerScroll.getVisibility() == View.GONE;
    }

    /**
     * Description: 容器fragment可见
     */
    public boolean isContainerVisible() {
        return containerScroll.getVisibility() == View.VISIBLE;
    }

    // Repeats onSelected's red-dot update whenever the read-status broadcast arrives. Exceptions
    // thrown while updating are caught, so none leaves onReceive.
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if ("com.nordabex.android.MSG_READ_STATUS".equals(action)) {
                    RemindManager remindManager = new RemindManager();
                    if (remindManager.isMineMessage()) {
                        redDot.setVisibility(View.VISIBLE);
                    } else {
                        redDot.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    // Bound to the looper of the thread that creates the fragment. The task posts here so header
    // views are updated on that thread; the message's what value is ignored.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateStudentInfo();
        }
    };

    // Fetches student info by HTTP GET and parses it with StudentInfoParser; onSuccess receives
    // the parsed object and casts it to GradeFormatter.
    private TaskRunner.ConfTask mStudentInfoTask = new HttpTask(new StudentInfoParser()) {

        @Override
        protected void onSuccess(Object o) {
            saveStudentInfo((GradeFormatter) o);
        }

        protected void saveStudentInfo(GradeFormatter user) {
            // Saved before the handler message is posted, so updateStudentInfo sees the new data.
            mStudent = user;

            // 保存年级
            UserConfig config = new UserConfig();
            config.setGrade(mStudent.getGrade());
            config.save();

            // Posted last, after the grade is stored, so the views refresh only once the data and
            // config are in place.
            mHandler.sendEmptyMessage(0);
        }

        @Override
        protected String doHttpWork() {
            return httpGet("stu_info/get_student_info");
        }
    };
}
