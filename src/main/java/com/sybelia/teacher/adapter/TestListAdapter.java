/*
 * Lists tests by reusing ArrayAdapter's two-line platform row, putting the test name in the first
 * line and the wrong answer value in the second.
 */
package com.sybelia.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybelia.teacher.javabean.menu.StudentSituationTest;

import java.util.List;

/**
 * Last week's tests: name and wrong answers per row (the first row is the screen's header).
 */
public class TestListAdapter extends ArrayAdapter<StudentSituationTest> {

    public TestListAdapter(Context context, List<StudentSituationTest> items) {
        // Passing text1 tells ArrayAdapter which TextView inside the two-line layout to fill,
        // because the layout's root is not a TextView.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter handles inflating and recycling the row; both text lines are then
        // overwritten for this position.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getTest_name());
        ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getWrong_count());
        return view;
    }
}
