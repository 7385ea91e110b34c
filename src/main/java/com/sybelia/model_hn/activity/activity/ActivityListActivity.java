/*
 * Shows the activity list. On start it posts the stored user id and user type to the activity
 * endpoint and parses the JSON reply with Gson. When the reply reports "ok", it either fills the
 * RecyclerView through ActivityListAdapter or swaps in the no-data layout. A network failure only
 * shows a toast, so the screen keeps whatever it showed before.
 */
package com.sybelia.model_hn.activity.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.adapter.ActivityListAdapter;
import com.sybelia.model_hn.bean.ActivityResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ActivityListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private LinearLayout layoutNoData;
    /**
     * Replaced with a new list on each "ok" reply, and the adapter is handed this same list.
     */
    private List<ActivityResultBean.ActivityBean> activityBeanList;
    private ActivityListAdapter noticeAdapter;

    @Override
    public int setLayoutId() {
        return R.layout.activity_activity_list;
    }

    @Override
    public void initView() {
        setTitle("活动");
        recyclerView=findViewById(R.id.recyclerView);
        layoutNoData=findViewById(R.id.layout_no_data);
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
        Map parsms=new HashMap<>();
        // Missing preferences fall back to an empty user id and to user type "3", so the request
        // is still sent when no user has been stored.
        String user_id= PreferencesManager.getInstance().getString("user_id","");
        String user_type= PreferencesManager.getInstance().getString("user_type","3");
        parsms.put("user_id",user_id);
        parsms.put("user_type",user_type);
        OkHttpManager.getInstance().postRequest(this, Base_url_config + "/api/active/", new LoadCallBack<String>(this,true) {
            @Override
            protected void onSuccess(Call call, Response response, String bean) {
                ActivityResultBean activityResultBean=new Gson().fromJson(bean,ActivityResultBean.class);
                // Any response value other than "ok" is ignored: neither the list nor the no-data
                // layout changes.
                if (activityResultBean.getResponse().equals("ok")){
                    activityBeanList = activityResultBean.getData().getActives();
                    // After an "ok" reply exactly one of the two views is visible; an empty
                    // actives list shows the no-data layout instead of an empty grid.
                    if (activityBeanList.size()>0){
                        layoutNoData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built for every successful reply rather than refreshing
                        // a previous one.
                        noticeAdapter=new ActivityListAdapter(ActivityListActivity.this,activityBeanList);
                        recyclerView.setAdapter(noticeAdapter);
                    } else {
                        layoutNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            protected void onError(Call call, int response, Exception e) {
                // The toast text asks the user to check the network; nothing is retried.
                showCenterToastCenter("网络不可用，请检查网络");
            }
        },parsms);
    }
}
