/*
 * Shows the "data" names in one list and finishes on the first tap, returning RESULT_OK with a
 * single extra. The key and content of that extra depend on whether the "select" extra equals
 * "area"; any other value, null included, takes the school branch.
 */
package com.sybelia.teacher.set.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.BaseActivity;
import com.sybelia.teacher.set.Javabean.register.CityNodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one name of the "data" list. With select "area" it returns "city" as name_id (the id from
 * "cityNodeBeanList"), with select "school" it returns "school" as the name.
 */
public class SpinnerSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinne_select);
        final boolean area = "area".equals(getIntent().getStringExtra("select"));
        final ArrayList<String> names = getIntent().getStringArrayListExtra("data");
        // Only the area branch indexes this list; there it must be at least as long as names and
        // in the same order, since one position indexes both.
        final List<CityNodeBean> cities = (List<CityNodeBean>) getIntent().getSerializableExtra("cityNodeBeanList");
        ((TextView) findViewById(R.id.top_infotxt)).setText(area ? R.string.area_select : R.string.school_select);
        ListView list = (ListView) findViewById(R.id.select_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            if (area) {
                // A name A whose node has id 7 is returned as "A_7".
                data.putExtra("city", names.get(position) + "_" + cities.get(position).getId());
            } else {
                data.putExtra("school", names.get(position));
            }
            setResult(RESULT_OK, data);
            finish();
        });
    }

    public void onClick(View v) {
        finish();
    }
}
