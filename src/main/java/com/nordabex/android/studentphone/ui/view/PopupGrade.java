/*
 * Shows the grades string array as a list in a focusable popup. A tap dismisses the popup and
 * passes onGradeSelected the code at the same position in GradeFormatter.GRADE_CODES. The array
 * and the codes must therefore keep the same length and order.
 */
package com.nordabex.android.studentphone.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nordabex.android.studentphone.R;

import model.GradeFormatter;

/**
 * The grades to choose from, under a view; the one chosen goes to onGradeSelected.
 */
public class PopupGrade {

    private final PopupWindow window;

    public PopupGrade(Context context) {
        ListView list = new ListView(context);
        list.setBackgroundColor(context.getResources().getColor(R.color.white));
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.grades)));
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup's own background is fully transparent, so the list's white background is what
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so the popup is already gone when the callback runs.
                window.dismiss();
                onGradeSelected(GradeFormatter.GRADE_CODES[position]);
            }
        });
    }

    /** The grade code chosen. */
    public void onGradeSelected(int grade) {
    }

    /** Shows the grades under the view (mode 1: its right edge at the view's). */
    public void showAtView(View anchor, int mode) {
        // showAsDropDown places the popup just below the anchor, with their left edges aligned.
        window.showAsDropDown(anchor);
    }
}
