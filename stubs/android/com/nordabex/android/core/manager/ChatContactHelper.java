package com.nordabex.android.core.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nordabex.android.core.model.ChatContact;
import com.nordabex.android.core.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

import loader.ModelProvider;

/**
 * Stand-in for the chat SDK's contact list, which cannot be had: the only contact it knows is the
 * customer service.
 */
public class ChatContactHelper {

    private final Context context;

    /**
     * conf and withCustomerService are ignored; the list is the same either way.
     */
    public ChatContactHelper(Context context, ChatContact conf, boolean withCustomerService) {
        this.context = context;
    }

    public ModelProvider<ContactItem> createModelProvider() {
        return new ModelProvider<ContactItem>() {
            @Override
            public List<ContactItem> parseList(String json) {
                // The json argument is ignored: every parse gives the one customer-service
                // contact.
                List<ContactItem> contacts = new ArrayList<ContactItem>();
                contacts.add(new ContactItem("service", "在线客服", true));
                return contacts;
            }

            @Override
            public Object parseObject(String json) {
                return null;
            }
        };
    }

    public View getView(int position, ContactItem item, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(32, 32, 32, 32);
        row.setText(item.getNickName());
        return row;
    }

    public void setListCount(int count) {
    }

    public ContactItem resolveItem(AdapterView<?> parent, View view, int position, long id) {
        return (ContactItem) parent.getItemAtPosition(position);
    }

    public void setCurrentContact(ChatContact contact) {
    }
}
