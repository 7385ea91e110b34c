/*
 * Shows home-school messages handed in through the "bean" extra, one two-line row per
 * CommunicateData, under a fixed title from a string resource. Nothing is fetched here, and the
 * back button is the only click acted on.
 */
package com.sybelia.teacher.prim_math.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.BaseActivity;
import com.sybelia.teacher.prim_math.javabean.schHome.CommunicateData;
import com.sybelia.teacher.prim_math.javabean.schHome.CommunicateResult;

/**
 * Home-school messages (extra "bean" CommunicateResult): the latest message of each student.
 */
public class SchHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_list);
        ((TextView) findViewById(R.id.top_infotxt)).setText(R.string.menu_item_homeshcool);
        // The extra must hold a CommunicateResult whose data list is set, because ArrayAdapter
        // takes that list as its items.
        CommunicateResult result = (CommunicateResult) getIntent().getSerializableExtra("bean");
        ((ListView) findViewById(R.id.old_list)).setAdapter(new ArrayAdapter<CommunicateData>(this,
                android.R.layout.simple_list_item_2, android.R.id.text1, result.getData()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Row text1 joins name and time with two spaces, as "name  time"; text2 holds the
                // message text.
                CommunicateData d = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(d.getReal_name() + "  " + d.getAdd_time());
                ((TextView) view.findViewById(android.R.id.text2)).setText(d.getSms_content());
                return view;
            }
        });
    }

    public void onClick(View v) {
        if (v.getId() == R.id.top_btnback) {
            finish();
        }
    }
}
