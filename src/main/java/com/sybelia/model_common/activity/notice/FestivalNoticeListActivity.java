/*
 * Shows notice text templates fetched from the messaging service and opens SendNoticeActivity with
 * the chosen content. initView reads the "type" extra and starts the template request, and
 * initData makes the custom row open the sender with an empty string. The content goes to
 * SendNoticeActivity through the "content" preference, while "type" travels as an intent extra.
 * startToSend is public, and the adapter is given this activity both as context and as a second
 * argument.
 */
package com.sybelia.model_common.activity.notice;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.adapter.FestivalNoticeListAdapter;
import com.sybelia.model_common.bean.NoticeTemplateResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FestivalNoticeListActivity extends BaseActivity {

    private LinearLayout layoutCustom;
    private RecyclerView recyclerView;
    private FestivalNoticeListAdapter festivalNoticeListAdapter;
    /**
     * Forwarded unchanged to SendNoticeActivity; null if the launcher omitted it.
     */
    private String type;

    @Override
    public int setLayoutId() {
        return R.layout.activity_festival_notice_list;
    }

    @Override
    public void initView() {
        setTitle("选择内容");

        type = getIntent().getStringExtra("type");
        layoutCustom = (LinearLayout) findViewById(R.id.layout_custom);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // The request starts only after the RecyclerView has its layout manager, so the adapter
        // set on success can lay out at once.
        getData();
    }

    @Override
    public void initData() {
        layoutCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty string makes the sender start with blank content and overwrites any
                // previously stored "content".
                startToSend("");
            }
        });
    }

    public void startToSend(String data) {
        Intent intent = new Intent(this, SendNoticeActivity.class);
        intent.putExtra("type", type);
        // Kept in preferences rather than the intent, so each call replaces the previous value and
        // it outlives this screen.
        PreferencesManager.getInstance().putString("content", data);
        startActivity(intent);
    }

    private void getData() {
        // A GET with no parameters; a non-"ok" reply leaves the list without an adapter, so only
        // the custom row can be used.
        OkHttpManager.getInstance().getRequest(this, Base_url_jxgt + "/message/template", new LoadCallBack<String>(this,true) {

            @Override
            protected void onSuccess(Call call, Response response, String data) {
                NoticeTemplateResultBean bean = new Gson().fromJson(data, NoticeTemplateResultBean.class);
                if (bean.getResponse().equals("ok")) {
                    // Each template is a plain string handed to the adapter as is.
                    List<String> templates = bean.getData();
                    festivalNoticeListAdapter = new FestivalNoticeListAdapter(FestivalNoticeListActivity.this,FestivalNoticeListActivity.this, templates);
                    recyclerView.setAdapter(festivalNoticeListAdapter);
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        });
    }

}
