/*
 * Sets up an add-student screen from activity_add_student: initView titles it and looks up the
 * phone field and the button, and initData then attaches a click listener to that button, so
 * initData needs initView to have run first.
 */
package com.sybelia.model_common.activity.me;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sybelia.model_common.R;
import com.sybelia.model_lib.base.BaseActivity;

public class AddStudentActivity extends BaseActivity {


    private EditText et_phone;
    private Button bt_supple;


    @Override
    public int setLayoutId() {
        return R.layout.activity_add_student;
    }

    @Override
    public void initView() {
        setTitle("添加学生");
        et_phone = findViewById(R.id.et_phone);

        bt_supple = findViewById(R.id.bt_supple);


    }

    @Override
    public void initData() {
        bt_supple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

    }



}
