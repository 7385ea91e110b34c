/*
 * Lists knowledge points by reusing ArrayAdapter's one-line platform row and replacing its text
 * with each item's name.
 */
package com.sybelia.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybelia.teacher.javabean.menu.StudentSituationMaster;

import java.util.List;

/**
 * Knowledge points, one name per row.
 */
public class KnowledgeListAdapter extends ArrayAdapter<StudentSituationMaster> {

    public KnowledgeListAdapter(Context context, List<StudentSituationMaster> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 is a single TextView, so the view returned by the base adapter can be
        // cast directly. It has already been given the item's toString text, which the next line
        // overwrites.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getK_name());
        return view;
    }
}
