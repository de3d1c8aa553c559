/*
 * Builds or refills an item_homework row for a HomeworkItem. The row shows the work's name, a
 * document-or-questions label with the upload time, and a status that reads to-do for status 2 and
 * done otherwise. Only a to-do status is clickable, and a click calls the given listener.
 */
package com.nordabex.android.studentphone.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.WorkHelper;
import com.nordabex.android.util.CommonUtil;

import model.HomeworkItem;

/**
 * A row of the homework list: the work's name, when it was given and its status. A work still to
 * do has a "done" link that tells the list to show it anew.
 */
public class WorkViewHelper {

    public static View create(Context context, int position, HomeworkItem item, View convertView, ViewGroup parent,
            final WorkHelper.WorkFinishedListener listener) {
        // An itemType of 0 picks the document label and any other value picks the questions label.
        // The upload time is multiplied by 1000L, so the product is a long: 1,700,000,000 becomes
        // 1,700,000,000,000 without int overflow.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_homework, parent, false);
        ((TextView) row.findViewById(R.id.work_name_txt)).setText(item.getWorkName());
        ((TextView) row.findViewById(R.id.work_info_txt)).setText(context.getString(item.getItemType() == 0 ? R.string.work_document
                : R.string.work_questions) + "  " + CommonUtil.formatTime(item.getUploadTime() * 1000L));
        TextView status = (TextView) row.findViewById(R.id.work_status_txt);
        boolean toDo = item.getStatus() == 2;
        status.setText(toDo ? R.string.work_to_do : R.string.work_done);
        // A done row gets a null listener, which clears any listener a recycled to-do row left
        // behind. The listener passed in must be non-null for to-do rows.
        status.setOnClickListener(toDo ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWorkFinished();
            }
        } : null);
        return row;
    }
}
