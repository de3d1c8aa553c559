/*
 * Shows a list of Grade objects as text rows by name, for picking one. The list is held by
 * reference, so changes to it show after notifyDataSetChanged.
 */
package com.nordabex.android.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;

import java.util.List;

import model.Grade;

/**
 * The grades to pick from, by name; an item is its Grade.
 */
public class GradeAdapter extends BaseAdapter {

    private final Context context;
    private final List<Grade> grades;

    public GradeAdapter(Context context, List<Grade> grades) {
        this.context = context;
        this.grades = grades;
    }

    @Override
    public int getCount() {
        return grades.size();
    }

    @Override
    public Object getItem(int position) {
        return grades.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the grade's own id, so a selection listener receives the Grade's id instead of its
        // position.
        return grades.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView, or this cast fails. A recycled row is reused
        // and only its text is changed.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.popup_grade_listview_item, parent, false));
        view.setText(grades.get(position).getName());
        return view;
    }
}
