/*
 * Shows the assistants from "ass_manage/get_recommend_assistants" in a grid. AssistantParser turns
 * the reply into Assistant items, and getView draws each one as a PanelItemView with a rounded
 * head picture, the nick and the subtitle. A tap opens AssistantDetailDialog for that assistant's
 * id. A new load starts each time the page is selected.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nordabex.android.core.ui.fragment.GridFragment;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.AssistantDetailDialog;
import com.nordabex.android.studentphone.ui.view.item.PanelItemView;
import com.nordabex.android.util.ImageLoader;

import java.util.Map;

import api.parser.AssistantParser;
import model.Assistant;
import provider.ModelProvider;

/**
 * All assistants, page by page (the "all assistants" page of the course tab); an assistant opens
 * their details.
 */
public class AssistantListFragment extends GridFragment<Assistant> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher;
    }

    @Override
    public String getMethod() {
        return "ass_manage/get_recommend_assistants";
    }

    /**
     * Adds no request parameters of its own.
     */
    @Override
    public void updateParams(Map<String, String> params) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public ModelProvider<Assistant> createModelProvider() {
        return new AssistantParser();
    }

    @Override
    public View getView(int position, Assistant assistant, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; a new one is inflated with no parent. Either way the
        // layout's root must be a PanelItemView, or the cast fails.
        PanelItemView view = (PanelItemView) (convertView == null ? LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_item, null) : convertView);
        view.bindImage(mImageLoader, assistant.getHeadUrl(), ImageLoader.STYLE_ROUNDED_CORNER);
        view.bindText(assistant.getNick(), assistant.getSubtitle());
        return view;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item comes from the adapter at that position, so every item must be
                // an Assistant; the dialog gets its id and false.
                new AssistantDetailDialog(getActivity(), ((Assistant) parent.getItemAtPosition(position)).getId(), false).show();
            }
        };
    }

    @Override
    public void onSelected() {
        load(true);
    }
}
