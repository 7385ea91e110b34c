/*
 * Lists the students of one class with their study counts and opens a student's own situation on
 * tap. onCreate reads the class result and class data from Serializable extras, shows the class
 * name and binds one two-line row per UnitClassSituation. A tap calls openStudent, which builds
 * the student's path from situationUrl, the class id and the user id. On success it starts
 * MidStudentSituationActivity with the returned object.
 */
package com.sybelia.teacher.prim_math.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.BaseActivity;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.javabean.menu.MenuClassData;
import com.sybelia.teacher.javabean.menu.UnitClassDataResult;
import com.sybelia.teacher.javabean.menu.UnitClassSituation;
import com.sybelia.teacher.mid_math.activity.MidStudentSituationActivity;
import com.sybelia.teacher.utils.Constant;

import java.io.Serializable;

/**
 * A class's study situation (extras "bean" UnitClassDataResult, "name" the MenuClassData): one row
 * per student; a tap opens that student's situation.
 */
public class ClassStudyInfo extends BaseActivity {
    /**
     * Kept from onCreate because openStudent needs the class id after the extras were read.
     */
    private MenuClassData classData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_list);
        // Both extras are read without a null check, so a caller must set "bean" and "name".
        final UnitClassDataResult result = (UnitClassDataResult) getIntent().getSerializableExtra("bean");
        classData = (MenuClassData) getIntent().getSerializableExtra("name");
        ((TextView) findViewById(R.id.top_infotxt)).setText(classData.getUnit_class_name());
        ListView list = (ListView) findViewById(R.id.old_list);
        // Passing text1 lets ArrayAdapter first write each item's toString there; getView then
        // overwrites text1 and fills text2.
        list.setAdapter(new ArrayAdapter<UnitClassSituation>(this, android.R.layout.simple_list_item_2, android.R.id.text1,
                result.getUnitClassSituations()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // For a student with 5 tests, 2 wrong, 3 mastered and 1 not mastered, text2 reads
                // "测试 5  错题 2  掌握 3  未掌握 1".
                UnitClassSituation s = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(s.getReal_name());
                ((TextView) view.findViewById(android.R.id.text2)).setText("测试 " + s.getTest_count() + "  错题 " + s.getWrong_count()
                        + "  掌握 " + s.getMaster_count() + "  未掌握 " + s.getN_master_count());
                return view;
            }
        });
        // The click indexes the same list the adapter shows, so position picks the tapped student.
        list.setOnItemClickListener((parent, view, position, id) -> openStudent(result.getUnitClassSituations().get(position)));
    }

    private void openStudent(final UnitClassSituation student) {
        // With the math2 base, class id "12" and user "34", the path becomes
        // "/tea/math2/class/12/student/34/".
        String url = situationUrl() + classData.getUnit_class_id() + "/student/" + student.getUser_id() + "/";
        RequestServer.getStudentSituation(this, url, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                Intent intent = new Intent(ClassStudyInfo.this, MidStudentSituationActivity.class);
                intent.putExtra("name", student.getReal_name());
                // The result is cast to Serializable for the extra, so the callback must hand back
                // a serializable object.
                intent.putExtra("bean", (Serializable) object);
                startActivity(intent);
            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true, false);
    }

    protected String situationUrl() {
        return Constant.getSituationInterf;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.top_btnback) {
            finish();
        }
    }
}
