/*
 * Shows one test day's correction records per student, with a horizontal row of unit filters above
 * a paged list. initView reads test_id, starts getUnits to fill the filter row and sets up both
 * adapters. initData wires the clicks and calls autoRefresh, whose refresh listener clears
 * userListBeans, resets page to 1 and calls getRecord. Choosing a filter stores its id in unit_id
 * and triggers the same refresh, so every later page request carries that filter until another is
 * chosen. Tapping a record opens ZhiNengCorrectDetailActivityNew with that student's ids and
 * names.
 */
package com.sybelia.model_lib;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.CurrentDayRecordBean;
import com.sybelia.model_lib.bean.UnitClassBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.StatusBarUtils.StatusBarUtils;
import com.sybelia.model_lib.view.HorizontalItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ZhiNengCurrentDayRecordActivity extends BaseActivity {
    private LinearLayout back;
    private RecyclerView class_recycle;
    private ClassItemAdapter classItemAdapter;
    private UnitClassBean unitClassBean;
    private RecordItemAdapter recordItemAdapter;
    /**
     * Shared with RecordItemAdapter; refresh clears it and each successful page appends to it.
     */
    private List<CurrentDayRecordBean.DataBean.UserListBean> userListBeans = new ArrayList<>();
    public SmartRefreshLayout smart_refresh_layout;
    private int testId;
    private CurrentDayRecordBean currentDayRecordBean;
    private String time_name;
    private TextView day_record;
    private int page = 1;
    private LinearLayout ll_not_found;
    /**
     * 0 means no filter, and getRecord leaves unit_id out of the request. The 全部 entry built in
     * addUnitObject has unit_class_id 0.
     */
    private int unit_id = 0;
    private RecyclerView record_recycle;
    private List<UnitClassBean.DataBean.UnitsBean> unitsBeans = new ArrayList<>();

    @Override
    public int setLayoutId() {
        return R.layout.activity_current_day_record;
    }

    @Override
    public void initView() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        testId = getIntent().getIntExtra("test_id", 0);
        class_recycle = findViewById(R.id.class_recycle);
        record_recycle = findViewById(R.id.record_recycle);
        day_record = findViewById(R.id.day_record);
        back = findViewById(R.id.back);
        smart_refresh_layout = findViewById(R.id.smart_refresh_layout);
        ll_not_found = findViewById(R.id.ll_not_found);
        smart_refresh_layout.setEnableLoadMoreWhenContentNotFull(true);
        class_recycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        record_recycle.setLayoutManager(new LinearLayoutManager(this));
        // Only sends the request. classItemAdapter, which the callback uses through addUnitObject,
        // is assigned a few lines below.
        getUnits();
        class_recycle.addItemDecoration(new HorizontalItemDecoration(28, this));
        classItemAdapter = new ClassItemAdapter(this, unitsBeans);
        class_recycle.setAdapter(classItemAdapter);
        recordItemAdapter = new RecordItemAdapter(this, userListBeans);
        record_recycle.setAdapter(recordItemAdapter);

    }

    @Override
    public void initData() {
        back.setOnClickListener(v -> {
            finish();
        });
        // The lambda parameter has the same name as the field, so this.unit_id is needed to store
        // the chosen filter. autoRefresh then reloads from page 1 with it.
        classItemAdapter.setOnItemClickListener(unit_id -> {
            this.unit_id = unit_id;
            smart_refresh_layout.autoRefresh();
        });
        recordItemAdapter.setOnItemClickListener(bean -> {
            // Passes the extras the detail screen reads. Its request uses cids, sid and user_id,
            // and unit_name with username form its title.
            Intent intent = new Intent(ZhiNengCurrentDayRecordActivity.this, ZhiNengCorrectDetailActivityNew.class);
            intent.putExtra("user_id", bean.getUser_id());
            intent.putExtra("cid", bean.getCid());
            intent.putExtra("cids", bean.getCids());
            intent.putExtra("sid", bean.getSid());
            intent.putExtra("username", bean.getUsername());
            intent.putExtra("unit_name",bean.getUnit_name());
            startActivity(intent);
        });
        //上拉加载
        smart_refresh_layout.setOnLoadMoreListener(refreshLayout -> {
            // Raised before the request; onError lowers it again if the load fails.
            page++;
            getRecord();
        });
        //下拉刷新
        smart_refresh_layout.setOnRefreshListener(refreshLayout -> {
            // Clearing before the request keeps page 1 from being appended after the old rows, for
            // example when the filter changes.
            userListBeans.clear();
            recordItemAdapter.notifyDataSetChanged();
            page = 1;
            getRecord();
        });
        // The first load goes through the refresh listener, so it follows the same clear-and-reset
        // path as a pull.
        smart_refresh_layout.autoRefresh();

    }

    private void getUnits() {
        Map<String, String> map = new HashMap<>();

        map.put("timestamp", testId + "");
        OkHttpManager.getInstance().postRequest(this, znzy + "/tea/unit_class_list/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                unitClassBean = gson.fromJson(s, UnitClassBean.class);
                if (unitClassBean.getResponse().equals("ok")) {
                    // Appends the server's units, then addUnitObject puts the all-units entry at
                    // index 0, ahead of them.
                    unitsBeans.addAll(unitClassBean.getData().getUnits());
                    addUnitObject();
                }
            }

            @Override
            protected void onError(Call call, int id, Exception error) {
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    private void getRecord() {
        Map<String, String> map = new HashMap<>();
        // For example, unit_id 5 sends unit_id=5 with timestamp and page_id, while unit_id 0 sends
        // only timestamp and page_id.
        if (unit_id != 0) {
            map.put("unit_id", unit_id + "");
        }
        map.put("timestamp", testId + "");
        map.put("page_id", page + "");
        OkHttpManager.getInstance().postRequest(this, znzy + "/tea/correction_history/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                currentDayRecordBean = gson.fromJson(s, CurrentDayRecordBean.class);
                if (currentDayRecordBean.getResponse().equals("ok")) {
                    // The title comes from each response, so it is rewritten on every page load.
                    time_name = currentDayRecordBean.getData().getTime_name();
                    day_record.setText(time_name + "批改记录");
                    List<CurrentDayRecordBean.DataBean.UserListBean> user_list = currentDayRecordBean.getData().getUser_list();
                    userListBeans.addAll(user_list);
                    if (smart_refresh_layout.getState().isOpening) {
                        smart_refresh_layout.closeHeaderOrFooter();  // 请求已经结束,就隐藏 头/加载 视图
                    }
                    // An empty total keeps the refresh layout visible and also shows the not-found
                    // view. A non-empty total hides that view and redraws the list.
                    if (userListBeans.size() == 0) {
                        smart_refresh_layout.setVisibility(View.VISIBLE);
                        ll_not_found.setVisibility(View.VISIBLE);
                    } else {
                        smart_refresh_layout.setVisibility(View.VISIBLE);
                        ll_not_found.setVisibility(View.GONE);
                        recordItemAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected void onError(Call call, int id, Exception error) {
                // Undoes the load-more increment, for example page 4 failing leaves page at 3 so
                // the next load-more asks for 4 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                if (smart_refresh_layout.getState().isOpening) {
                    smart_refresh_layout.closeHeaderOrFooter();
                }
                showShortToast("网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * Builds a local 全部 entry with unit_class_id 0 and inserts it first, matching the unit_id 0
     * that getRecord treats as no filter.
     */
    private void addUnitObject() {
        UnitClassBean.DataBean.UnitsBean unitsBean = new UnitClassBean.DataBean.UnitsBean();
        unitsBean.setUnit_class_id(0);
        unitsBean.setUnit_name("全部");
        unitsBeans.add(0, unitsBean);
        classItemAdapter.notifyDataSetChanged();
    }
}
