/*
 * Lets the user pick students from a list passed in by the launching screen and sends the pick,
 * with the class id, to the server's join-class endpoint. initView reads the "userlist" and
 * "classId" extras and gives the list and the confirm button to the adapter. initData wires that
 * button so each click reads the adapter's current user_id and, unless it is a fast repeat click,
 * posts the request. On an "ok" reply it shows the server message and finishes both this screen
 * and AddStudentActivityNew.
 */
package com.sybelia.model_common.activity.me;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.SeleStudentAdapter;
import com.sybelia.model_common.bean.RoleBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SeleStudentActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Deserialized from the "userlist" extra; null when the intent lacks it, and passed to the
     * adapter as is.
     */
    private List<RoleBean.DataBean> dataBeanList;
    private SeleStudentAdapter seleStudentAdapter;
    private String classId;
    /**
     * Captured at click time from the adapter, so the request carries whatever selection the
     * adapter holds at that moment.
     */
    private String user_id;
    private Button button;


    @Override
    public int setLayoutId() {
        return R.layout.activity_sele_student;
    }

    @Override
    public void initView() {
        setTitle("选择学生");
        if (getIntent() != null) {
            // The unchecked cast relies on the launcher putting a serializable List of
            // RoleBean.DataBean under "userlist".
            dataBeanList = (List<RoleBean.DataBean>) getIntent().getSerializableExtra("userlist");
            classId = getIntent().getStringExtra("classId");
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        button = (Button) findViewById(R.id.stu_add_class_btn);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The same button object is given to the adapter before initData attaches its click
        // listener to it.
        seleStudentAdapter = new SeleStudentAdapter(this, dataBeanList, button);
        recyclerView.setAdapter(seleStudentAdapter);
    }

    @Override
    public void initData() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the double-click guard, so user_id is refreshed even when the click
                // itself is suppressed.
                user_id = seleStudentAdapter.getuser_id();
                if (!Util.isFastDoubleClick()) {
                    getData();
                }
            }
        });
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("unit_class_id", classId);

        // The body carries user_id and unit_class_id; either may be null if the adapter or the
        // intent supplied none.
        OkHttpManager.getInstance().postRequest(this, Base_url + "/unit/region/stu/join/class", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String data) {
                ResultBean resultBean = new Gson().fromJson(data, ResultBean.class);
                // Any reply other than "ok" shows nothing and leaves both screens open.
                if (resultBean.getResponse().equals("ok")) {
                    showCenterToastCenter(resultBean.getMessage());
                    appManager.finishActivity(SeleStudentActivity.class);
                    appManager.finishActivity(AddStudentActivityNew.class);
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, map);
    }
}
