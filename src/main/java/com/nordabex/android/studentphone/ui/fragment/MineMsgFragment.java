/*
 * Lists chat contacts in a pull-to-refresh list, handing loading and row drawing to a
 * ChatContactHelper. Tapping a contact opens either customer service or a chat dialog. The list
 * reloads when RemindManager reports a change while the fragment is attached, when a chat dialog
 * is dismissed and when the tab is selected.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nordabex.android.core.manager.ChatContactHelper;
import com.nordabex.android.core.model.ChatContact;
import com.nordabex.android.core.model.ContactItem;
import com.nordabex.android.core.model.RemindManager;
import com.nordabex.android.core.ui.dialog.ChatMessageDialog;
import com.nordabex.android.core.ui.fragment.BasePtrFragment;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.account.AccountLoginDialog;

import conf.CommonConfHolder;

import loader.ModelProvider;

import java.util.List;
import java.util.Map;

@Deprecated
public class MineMsgFragment extends BasePtrFragment<ContactItem> implements AdapterView.OnItemClickListener {
    private ChatContactHelper mChatContactHelper;

    private RemindManager.RemindListener mRemindListener = new RemindManager.RemindListener() {
        @Override
        public void onRemindChanged(RemindManager rm) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper is created first because createModelProvider, getView, onDataLoaded and
        // onItemClick all call it.
        mChatContactHelper = new ChatContactHelper(getActivity(), CommonConfHolder.getCommonConf(), true);
        View view = initView(inflater, container, savedInstanceState);
        setClearOnReload(false);
        return view;
    }

    /**
     * Data comes from the model provider built by the helper rather than from a request method or
     * parameters of this fragment.
     */
    @Override
    public String getMethod() {
        return null;
    }

    @Override
    public void updateParams(Map<String, String> params) {
    }

    @Override
    public ModelProvider<ContactItem> createModelProvider() {
        return mChatContactHelper.createModelProvider();
    }

    @Override
    public View getView(int position, ContactItem item, View convertView, ViewGroup parent) {
        return mChatContactHelper.getView(position, item, convertView, parent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_list;
    }

    @Override
    public void onDataLoaded(List<ContactItem> data, List<ContactItem> addDate) {
        super.onDataLoaded(data, addDate);
        // A null data list counts as 0 for the helper.
        mChatContactHelper.setListCount(data == null ? 0 : data.size());
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The helper turns the clicked position into a ContactItem. A customer-service contact
        // goes to a separate screen with a fixed code. Any other contact opens a chat dialog whose
        // fourth argument is true only for positions 0 to 2, and closing that dialog forces a
        // reload.
        final ContactItem item = mChatContactHelper.resolveItem(parent, view, position, id);
        if (item.isCustomerService()) {
            AccountLoginDialog.gotoCustomerService(getActivity(), 102);
        } else {
            ChatMessageDialog.show(getActivity(), item.getAccountId(), item.getNickName(), position <= 2, new ChatMessageDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    load(true);
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is registered on attach and unregistered on detach, so its refresh calls
        // stop once the fragment leaves its activity.
        RemindManager.register(mRemindListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RemindManager.unregister(mRemindListener);
    }

    @Override
    protected int getPtrViewId() {
        return R.id.list;
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // The current contact is reset to a new empty ChatContact before the forced reload.
        mChatContactHelper.setCurrentContact(new ChatContact());
        mPtrHelper.load(true);
    }
}
