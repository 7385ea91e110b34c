/*
 * Fetches the current user's activity list from the server and shows it in a vertical
 * RecyclerView, or shows a no-data layout when the list is empty. initView sets up the
 * RecyclerView, and initData then calls getData. getData posts the stored user_id and user_type
 * and parses the reply with Gson. Only an "ok" reply changes the screen; a network error shows a
 * toast.
 */
package com.sybelia.model_ws.activity.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.adapter.ActivityListAdapter;
import com.sybelia.model_hn.bean.ActivityResultBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ActivityListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<ActivityResultBean.ActivityBean> activityBeanList;
    private ActivityListAdapter noticeAdapter;
    private LinearLayout layoutNoData;

    @Override
    public int setLayoutId() {
        return R.layout.activity_activity_list_ws;
    }

    @Override
    public void initView() {
        setTitle("活动");
        recyclerView = findViewById(R.id.recyclerView);
        layoutNoData = findViewById(R.id.layout_no_data);
        // A vertical LinearLayoutManager must be attached before the adapter set in getData can
        // lay out any rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * 获取活动列表
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        // Missing preferences fall back to an empty user_id and a user_type of "3", so the request
        // is always sent with both keys.
        String user_id = PreferencesManager.getInstance().getString("user_id", "");
        String user_type = PreferencesManager.getInstance().getString("user_type", "3");
        params.put("user_id", user_id);
        params.put("user_type", user_type);
        // The two-argument LoadCallBack constructor is used here with true, unlike the
        // one-argument form in ChangeXkActivity.
        OkHttpManager.getInstance().postRequest(this, Base_url_config + "/api/active/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String Data) {
                ActivityResultBean activityResultBean = new Gson().fromJson(Data, ActivityResultBean.class);
                // A reply whose response is anything other than "ok" leaves both views as the
                // layout first set them.
                if (activityResultBean.getResponse().equals("ok")) {
                    activityBeanList = activityResultBean.getData().getActives();
                    // The two visibility states are exclusive: a list of 3 items hides
                    // layoutNoData and shows the RecyclerView, while 0 items does the reverse.
                    if (activityBeanList.size() > 0) {
                        layoutNoData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built from each successful reply rather than updating
                        // an existing one.
                        noticeAdapter = new ActivityListAdapter(ActivityListActivity.this, activityBeanList);
                        recyclerView.setAdapter(noticeAdapter);
                    } else {
                        layoutNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onError(Call call, int code, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, params);
    }
}
