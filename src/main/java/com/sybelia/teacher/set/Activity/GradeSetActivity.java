/*
 * One ListView is reused for two stages: first it lists the names passed in "data", and a tap
 * resolves the grade and its department from "gradeBeanList" and swaps in class names; a second
 * tap sends the class. The fields dept and grade carry the first choice into setClass, and grade
 * being non-null is what marks the second stage. The result is set only after the server answers
 * ok.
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
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.javabean.ResultBean;
import com.sybelia.teacher.set.Javabean.Book.GradeListBean;
import com.sybelia.teacher.set.Javabean.register.GradeBean;
import com.sybelia.teacher.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of the class setup: a grade from "data" (the grades of "gradeBeanList"), then a class
 * number up to its department's max_class. The choice is sent for school "schoolId", and "grade"
 * (e.g. 三年级2班) is returned.
 */
public class GradeSetActivity extends BaseActivity {
    private ListView list;
    private GradeBean dept;
    private GradeListBean grade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinne_select);
        ((TextView) findViewById(R.id.top_infotxt)).setText(R.string.class_select);
        // The names in "data" must be these departments' grade names flattened in the same order,
        // as GlobalTools.JudgeGradeData lists them, or the index walk below picks the wrong grade.
        final List<GradeBean> depts = (List<GradeBean>) getIntent().getSerializableExtra("gradeBeanList");
        list = (ListView) findViewById(R.id.select_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getIntent().getStringArrayListExtra("data")));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (grade != null) {
                // Class rows are numbered from 1, so row 0 is class 1.
                setClass(position + 1);
                return;
            }
            // Maps the flat position to a department: with departments of 6 and 3 grades, position
            // 7 skips the first (7 - 6 = 1) and picks index 1 of the second.
            int index = position;
            for (GradeBean d : depts) {
                if (index < d.getGrade_list().size()) {
                    dept = d;
                    grade = d.getGrade_list().get(index);
                    break;
                }
                index -= d.getGrade_list().size();
            }
            List<String> classes = new ArrayList<>();
            // max_class is a numeric string; with "4" the list becomes the grade name followed by
            // 1班 through 4班.
            for (int i = 1; i <= Integer.parseInt(dept.getMax_class()); i++) {
                classes.add(grade.getName() + i + "班");
            }
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, classes));
        });
    }

    private void setClass(final int classNumber) {
        JSONObject params = new JSONObject();
        try {
            params.put("school_id", getIntent().getStringExtra("schoolId"));
            params.put("dept_id", dept.getId());
            params.put("grade_id", grade.getId());
            params.put("class_id", classNumber);
        } catch (JSONException e) {
            return;
        }
        RequestServer.getResultBean(this, Constant.setClassInterf, params.toString(), new RequestServer.Callback() {
            @Override
            public void onSuccess(Object object) {
                if ("ok".equals(((ResultBean) object).getResponse())) {
                    setResult(RESULT_OK, new Intent().putExtra("grade", grade.getName() + classNumber + "班"));
                    finish();
                }
            }

            @Override
            public void onFail(Object object) {
            }
        }, true, true, true);
    }

    public void onClick(View v) {
        finish();
    }
}
