/*
 * Lists correction history entries page by page and opens a day's record when one is tapped.
 * initData requests page 1 through getRecord, then wires pull-to-refresh and load-more. Refresh
 * clears the list and resets page to 1, and load-more advances page. Every successful response is
 * appended to lists, the same list object handed to RecordAdapter, and the adapter is then
 * notified. An item click sends the value the adapter passes back as the test_id extra of
 * ZhiNengCurrentDayRecordActivity.
 */
package com.sybelia.model_lib;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.TestRecordBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.StatusBarUtils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ZhiNengCorrectRecordActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout back;
    public RecyclerView recyclerView;
    private RecordAdapter recordAdapter;
    private TestRecordBean recordBean;
    private List<TestRecordBean.DataBean> lists = new ArrayList<>();
    /**
     * One-based page number sent as page_id. Load-more raises it before the request, and a failed
     * request lowers it again.
     */
    private int page = 1;
    private int id_2;
    public SmartRefreshLayout smart_refresh_layout;
    public LinearLayout ll_not_found;

    @Override
    public int setLayoutId() {
        return R.layout.activity_correct_record;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        back = findViewById(R.id.back);
        smart_refresh_layout = findViewById(R.id.smart_refresh_layout);
        recyclerView = findViewById(R.id.rv_record);
        ll_not_found = findViewById(R.id.ll_not_found);
        // The adapter is constructed with the same lists object that getRecord appends to and
        // refresh clears.
        recordAdapter = new RecordAdapter(this, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recordAdapter);
        back.setOnClickListener(this);
    }


    @Override
    public void initData() {
        id_2 = getIntent().getIntExtra("id", 0);
        getRecord();
        // Lets the footer trigger load-more even when the first page does not fill the screen;
        // otherwise a short first page could not be extended.
        smart_refresh_layout.setEnableLoadMoreWhenContentNotFull(true);
        smart_refresh_layout.setOnLoadMoreListener(refreshLayout -> {
            page++;
            getRecord();
        });
        smart_refresh_layout.setOnRefreshListener(refreshLayout -> {
            // Clears and notifies before the request, so the old rows go at once and page 1 is not
            // appended after them.
            lists.clear();
            recordAdapter.notifyDataSetChanged();
            page = 1;
            getRecord();
        });
        recordAdapter.setOnItemClickListener(timestamp -> {
            // Closes an open header or footer before starting the next screen, the same step the
            // request callbacks take when they finish.
            if (smart_refresh_layout.getState().isOpening) {
                smart_refresh_layout.closeHeaderOrFooter();  // 请求已经结束,就隐藏 头/加载 视图
            }
            Intent intent=new Intent(ZhiNengCorrectRecordActivity.this,ZhiNengCurrentDayRecordActivity.class);
            intent.putExtra("test_id",timestamp);
            startActivity(intent);
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    private void getRecord() {
        Map<String, String> map = new HashMap<>();
        map.put("page_id", page + "");
        OkHttpManager.getInstance().postRequest(this, znzy + "/tea/correction_history_list/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                recordBean = gson.fromJson(s, TestRecordBean.class);
                if (recordBean.getResponse().equals("ok")) {

                    List<TestRecordBean.DataBean> data = recordBean.getData();
                    // Appends and never replaces. Refresh relies on lists having been cleared
                    // first, and load-more relies on it still holding the earlier pages.
                    lists.addAll(data);
                    if (smart_refresh_layout.getState().isOpening) {
                        smart_refresh_layout.closeHeaderOrFooter();  // 请求已经结束,就隐藏 头/加载 视图
                    }
                    // An empty total hides the list and shows the not-found view. Any non-empty
                    // total shows the list and redraws the adapter.
                    if (lists.size() == 0) {
                        smart_refresh_layout.setVisibility(View.GONE);
                        ll_not_found.setVisibility(View.VISIBLE);
                    } else {
                        smart_refresh_layout.setVisibility(View.VISIBLE);
                        ll_not_found.setVisibility(View.GONE);
                        recordAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            protected void onError(Call call, int id, Exception error) {
                // Undoes the load-more increment so the same page is asked for again. For example,
                // a failed request for page 3 leaves page at 2, and the next load-more asks for 3
                // again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                if (smart_refresh_layout.getState().isOpening) {
                    smart_refresh_layout.closeHeaderOrFooter();  // 请求已经结束,就隐藏 头/加载 视图
                }
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }
}
