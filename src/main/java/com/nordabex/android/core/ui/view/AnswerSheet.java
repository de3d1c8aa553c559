/*
 * Builds a slide-up answer sheet of numbered cells, one per question, whose taps scroll a separate
 * question list. The constructor inflates the layout, and onFinishInflate then wires the show and
 * hide buttons to a slide animation on the inner container and sets up the cell list. The cells
 * come from mCallbackable, which turns mListCount into the indices 0 to mListCount-1. Each public
 * setter changes this shared state and then reloads the list, so the cells repaint with the new
 * count, marks or results.
 */
package com.nordabex.android.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordabex.android.core.CoreResources;
import com.nordabex.android.core.ui.widget.YHListView;
import com.nordabex.android.core.ui.widget.ListCallbacks;

import model.AnswerRecord;

import parser.BaseParser;
import parser.ModelProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class AnswerSheet extends FrameLayout {
    private ImageView tb_show;
    private ImageView tb_hide;
    private LinearLayout external_container;
    private SlideAnimationHelper mAnimationHelper;
    /**
     * External list given through setListView; the cell click handler scrolls it, so it must be
     * set before a cell is tapped.
     */
    private ListView list_view;
    private YHListView answer_list;
    /**
     * Zero-based positions marked through updateSelectedSet; marked cells use the hint colour
     * instead of orange.
     */
    private Set<Integer> mSelectedSet;
    private int mListCount;
    /**
     * Per-cell results; when non-null they override the marking colours and need an entry for
     * every index below mListCount, because cells read them by position.
     */
    private List<AnswerRecord> mAnswers;

    public AnswerSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates answer_sheet with this view as parent, so its children exist by the time
        // onFinishInflate looks them up.
        LayoutInflater.from(context).inflate(CoreResources.layout.answer_sheet, this);
        mSelectedSet = new HashSet<>();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tb_show = (ImageView) findViewById(CoreResources.id.tb_show);
        tb_hide = (ImageView) findViewById(CoreResources.id.tb_hide);
        external_container = (LinearLayout) findViewById(CoreResources.id.external_container);
        mAnimationHelper = new SlideAnimationHelper(getContext(),
                external_container, CoreResources.anim.slide_in_from_bottom,
                CoreResources.anim.slide_out_to_bottom);
        tb_show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnimationHelper.show();
            }
        });

        tb_hide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnimationHelper.hide();
            }
        });
        initListView();
    }

    void initListView(){
        answer_list = (YHListView) findViewById(CoreResources.id.answer_list);
        // Attaches the callbacks that supply and draw the cells before loading; mListCount is
        // still 0 here, so the parser would yield no indices yet.
        answer_list.setPtrCallbackable(mCallbackable);
        answer_list.load(true);
        answer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts by one: tapping cell 0, labelled 1, selects row 1 of the external list,
                // not row 0.
                list_view.setSelection(position + 1);
            }
        });

    }

    public void setListView(ListView listView){
        list_view = listView;
    }


    /**
     * For example, 3 makes the provider return 0, 1 and 2, and the cells show 1 to 3.
     */
    public void setListCount(int listCount){
        mListCount = listCount;
        answer_list.load(true);
    }

    /**
     * A position already in the set is ignored and causes no reload.
     */
    public void updateSelectedSet(int position) {
        if(!mSelectedSet.contains(position)){
            mSelectedSet.add(position);
            answer_list.load(true);
        }
    }

    /**
     * Null returns the cells to the marked and unmarked colours; a non-null list turns every cell
     * into white text on red or green.
     */
    public void setAnswers(List<AnswerRecord> answerRecordList) {
        mAnswers = answerRecordList;
        answer_list.load(true);
    }

    public void clearSet() {
        mSelectedSet.clear();
        answer_list.load(true);
    }

    /**
     * Draws cells the same way as buildItemView, with mListCount as its count; it returns no items
     * and no ids.
     */
    private class AnswerListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View root = LayoutInflater.from(getContext()).
                    inflate(CoreResources.layout.item_answer_sheet, null);
            TextView index_txt = (TextView) root.findViewById(CoreResources.id.index_txt);
            index_txt.setText(""+ (position + 1));
            if(mSelectedSet.contains(position)){
                index_txt.setTextColor(getContext().getResources().getColor(CoreResources.color.text_color_hint));
            }else{
                index_txt.setTextColor(getContext().getResources().getColor(CoreResources.color.text_color_orange));
            }

            if(mAnswers != null){
                index_txt.setTextColor(getContext().getResources().getColor(CoreResources.color.text_color_white));
                if(mAnswers.get(position).getResult() == AnswerRecord.RESULT_WRONG){
                    index_txt.setBackgroundResource(CoreResources.drawable.shape_oval_solid_red);
                }else{
                    index_txt.setBackgroundResource(CoreResources.drawable.shape_oval_solid_green);
                }
            }
            return root;
        }
    }

    /**
     * No request method or parameters are given, and the parser ignores the content it receives,
     * building the items from mListCount instead.
     */
    private ListCallbacks.ItemCallbacks<Integer> mCallbackable = new ListCallbacks.ItemCallbacks<Integer>() {
        @Override
        public String getMethod() {
            return null;
        }

        @Override
        public void updateParams(Map params) {

        }

        @Override
        public ModelProvider<Integer> createModelProvider() {
            return new BaseParser<Integer>(){
                @Override
                public List<Integer> parse(String content) throws JSONException {
                    List<Integer> res = new ArrayList<>();
                    // With mListCount 4 this yields [0, 1, 2, 3]; the values are only cell
                    // indices.
                    for(int i=0; i<mListCount; i++){
                        res.add(i);
                    }
                    return res;
                }
            };
        }

        @Override
        public View getView(int position, Integer obj, View convertView, ViewGroup parent) {
            return buildItemView(position, obj, convertView, parent);
        }
        // Inflates a fresh cell on each call without reusing convertView; the label is the
        // position plus one, so position 0 shows 1.
        public View buildItemView(int position, Integer obj,
                                  View convertView, ViewGroup parent) {
            View root = LayoutInflater.from(getContext()).
                    inflate(CoreResources.layout.item_answer_sheet, null);
            TextView index_txt = (TextView) root.findViewById(CoreResources.id.index_txt);
            index_txt.setText(""+ (position + 1));
            // This colour shows only while no answers are set, because the next block overwrites
            // it.
            if(mSelectedSet.contains(position)){
                index_txt.setTextColor(getContext().getResources().getColor(CoreResources.color.text_color_hint));
            }else{
                index_txt.setTextColor(getContext().getResources().getColor(CoreResources.color.text_color_orange));
            }

            // With results present the text is white, and the background is red when the result
            // equals RESULT_WRONG and green for any other value.
            if(mAnswers != null){
                index_txt.setTextColor(getContext().getResources().getColor(CoreResources.color.text_color_white));
                if(mAnswers.get(position).getResult() == AnswerRecord.RESULT_WRONG){
                    index_txt.setBackgroundResource(CoreResources.drawable.shape_oval_solid_red);
                }else{
                    index_txt.setBackgroundResource(CoreResources.drawable.shape_oval_solid_green);
                }
            }
            return root;
        }
    };

}
