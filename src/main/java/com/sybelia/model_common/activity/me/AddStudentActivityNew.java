/*
 * Looks up students by phone number and passes any matches on to a selection screen. initView
 * reads the class id from the launching intent. A text watcher enables the search button only
 * while the phone field has text, and a click that passes the double-click guard calls getData.
 * getData posts the phone with user type 1 to /user/list/. On an ok reply it either shows a toast
 * that no student was found or opens SeleStudentActivity with the matched list and the class id.
 */
package com.sybelia.model_common.activity.me;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.RoleBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 输入学生手机号搜索
 */
public class AddStudentActivityNew extends BaseActivity {


    private EditText et_phone;
    private Button bt_supple;
    /**
     * Holds the number from the latest search and is overwritten on every getData call.
     */
    String phone = "";
    private String classId = "";


    @Override
    public int setLayoutId() {
        return R.layout.activity_add_student_new;
    }

    @Override
    public void initView() {
        setTitle("添加学生");
        et_phone = findViewById(R.id.et_phone);
        bt_supple = findViewById(R.id.bt_supple);

        // getStringExtra returns null when the launcher sent no classId, which replaces the empty
        // default; that value is forwarded unchanged at the next screen launch.
        classId = getIntent().getStringExtra("classId");

    }

    @Override
    public void initData() {
        bt_supple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result means the click came too soon after the previous one, so it is
                // dropped and no request is sent.
                if (Util.isFastDoubleClick()) {

                } else {
                    getData();
                }

            }
        });

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Any character counts as non-empty, including spaces, so a field holding only a
                // space still enables the button and sends that space as the phone.
                if (!TextUtils.isEmpty(et_phone.getText().toString())) {
                    bt_supple.setBackgroundResource(R.drawable.bg_add_child_border);
                    bt_supple.setTextColor(getResources().getColor(R.color.white));
                    bt_supple.setClickable(true);
                    bt_supple.setEnabled(true);
                } else {
                    // Clearing the field restores the inactive look and disables clicks, so
                    // getData cannot run with an empty number through the button.
                    bt_supple.setBackgroundResource(R.drawable.login_bt_noseleter);
                    bt_supple.setTextColor(getResources().getColor(R.color.bt_noseleter_text));
                    bt_supple.setClickable(false);
                    bt_supple.setEnabled(false);
                }


            }
        });

    }


    private void getData() {
        phone = et_phone.getText().toString();
        Map<String, String> params = new HashMap<>();
        // The user type is fixed at 1 for this lookup; only the phone varies between requests.
        params.put("user_type", "1");
        params.put("phone", phone);


        OkHttpManager.getInstance().postRequest(this, Base_url + "/user/list/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {

                RoleBean mRoleBean = new Gson().fromJson(data, RoleBean.class);
                // Only an ok response is acted on; any other response value shows nothing to the
                // user.
                if (mRoleBean.getResponse().equals("ok")) {
                    if (mRoleBean.getData().size() == 0) {
                        showCenterToastCenter("暂未找到该学生");
                    } else {

                        Intent intent = new Intent(AddStudentActivityNew.this, SeleStudentActivity.class);
                        // The list is cast to Serializable so the whole result can travel in the
                        // intent to the selection screen.
                        intent.putExtra("userlist", (Serializable) mRoleBean.getData());
                        intent.putExtra("classId", classId);
                        startActivity(intent);
                    }

                }

            }

            @Override
            protected void onError(Call call, int errorType, Exception exception) {
                // Any transport failure shows the same message about the network being
                // unavailable, whatever errorType is.
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, params);

    }
}
