/*
 * Lists the student's homework in a pull-to-refresh grid, fetching items through HomeworkProvider
 * from the "stu_lesson/get_all_works" method with fixed view and list type parameters.
 * WorkViewHelper builds each cell. A tap either opens a work through WorkNavigator or starts
 * QuestionWorkActivity with the ids of the item's answered questions. The list is force-reloaded
 * when the fragment is selected, when a cell reports a finished work, and when a work-finished
 * broadcast arrives. The receiver for that broadcast is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nordabex.android.common.util.CommonUtils;
import com.nordabex.android.core.manager.WorkNavigator;
import com.nordabex.android.core.ui.QuestionWorkActivity;
import com.nordabex.android.core.ui.fragment.BasePtrFragment;
import com.nordabex.android.core.ui.view.EmptyView;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.WorkHelper;

import model.AnswerRecord;
import model.HomeworkItem;
import model.HomeworkQuestionInfo;

import data.ModelProvider;

import provider.HomeworkProvider;

import java.util.List;
import java.util.Map;

public class HomeworkFragment extends BasePtrFragment {

    /**
     * Forces a list reload when the work-finished broadcast arrives, so results submitted from a
     * work screen appear without a manual pull; the action check ignores any other intent
     * delivered to this receiver.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.nordabex.android.reader.ACTION_WORK_FINISHED".equals(intent.getAction())) {
                mPtrHelper.load(true);
            }
        }
    };

    @Override
    public View getView(int position, Object modelObject, View convertView, ViewGroup container) {
        HomeworkItem model = (HomeworkItem) modelObject;
        return getWorkView(position, model, convertView, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the host activity here and unregistered in onDestroy; the two calls must
        // stay paired on the same activity, or the receiver leaks or unregisterReceiver throws
        // IllegalArgumentException.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.nordabex.android.reader.ACTION_WORK_FINISHED"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public ModelProvider<HomeworkItem> createModelProvider() {
        return new HomeworkProvider();
    }

    @Override
    public String getMethod() {
        return "stu_lesson/get_all_works";
    }

    @Override
    public void updateParams(Map params) {
        params.put("view_type", "1");
        params.put("list_type", "1");
    }

    public View getWorkView(int position, HomeworkItem model, View convertView, ViewGroup container) {
        // Layout and binding are delegated to WorkViewHelper; the listener lets a cell trigger the
        // same forced reload as the broadcast when its work finishes.
        return WorkViewHelper.create(getActivity(), position, model, convertView, container, new WorkHelper.WorkFinishedListener() {
            @Override
            public void onWorkFinished() {
                mPtrHelper.load(true);
            }
        });
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeworkItem model = (HomeworkItem) parent.getItemAtPosition(position);
                // Item type 0 is opened as a work; every other type is handled as a set of
                // answered questions.
                if (model.getItemType() == 0) {
                    // In guest mode a tap on a work item does nothing.
                    if (!CommonUtils.isGuestMode()) {
                        // Only status 2 opens without forced review: status 2 gives forceReview
                        // false, while status 1 or 3 gives true.
                        boolean forceReview = model.getStatus() != 2;
                        WorkNavigator.openWork(getActivity(), model.getWorkId(), model.getWorkName(), model.getWorkPath(), forceReview, model.getWorkExtra(), model.getWorkSource());
                    }
                } else {
                    HomeworkQuestionInfo questionInfo = model.getQuestionInfo();
                    if (questionInfo != null) {
                        List<AnswerRecord> answerRecords = questionInfo.getAnswerRecords();
                        if (answerRecords != null) {
                            String questIds = "";
                            // Appends each record's question id followed by a comma, so ids 5 and
                            // 9 become "5,9," with the trailing comma kept.
                            for (int i = 0; i < answerRecords.size(); i++) {
                                questIds = questIds + answerRecords.get(i).getQuestId() + ",";
                            }
                            // An empty record list leaves the string empty and no activity starts;
                            // null question info or a null record list also skip the launch.
                            if (!"".equals(questIds)) {
                                Intent intent = new Intent(getActivity(), QuestionWorkActivity.class);
                                intent.putExtra("questIds", questIds);
                                intent.putExtra("lessonId", model.getLessonId());
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grid_view;
    }

    @Override
    public void onSelected() {
        mPtrHelper.load(true);
    }

    @Override
    protected void onInitEmptyView(EmptyView emptyView) {
        // Exceptions are swallowed, so a failed lookup (getString throws when the fragment is not
        // attached) leaves the empty view partly set up instead of propagating.
        try {
            emptyView.hideIcon();
            emptyView.setText(this.getString(R.string.no_data_prefix) + this.getString(R.string.title_homework));
            emptyView.setBackgroundColor(getResources().getColor(R.color.bg_gray_f5));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before calling super so the same host activity that registered the receiver
        // is used.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
