/*
 * Shows a paged list of notices fetched from the message list endpoint and offers a popup for
 * picking which kind of notice to send. initView wires the views and calls initListData, which
 * makes the first request and registers the pull-to-refresh and load-more listeners. Each path
 * calls getNoticeList with a mode string of "first", "fresh" or "more", and that mode decides in
 * the callback whether the adapter is built, replaced or appended to. currentPage is shared state:
 * load-more raises it before the request and the failure paths lower it back, so it tracks the
 * last page that loaded. onResume reloads page one when a stored flag asks for it, and clears that
 * flag.
 */
package com.sybelia.model_hn.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.WebDetailActivity;
import com.sybelia.model_ws.adapter.NoticeAdapter;
import com.sybelia.model_ws.bean.NoticeListResultBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description 家校沟通页面:发通知,通知
 */
public class CommunicationActivity extends BaseActivity {

    private LinearLayout layoutNoData;
    private RecyclerView mRecyclerView;
    private LinearLayout layoutList;
    private RefreshLayout mRefreshLayout;
    /**
     * Last page number requested by load-more. Refresh and the onResume reload reset it to 1, and
     * it is stepped back when a load-more page is empty or fails.
     */
    private int currentPage = 1;
    /**
     * Holds only the most recent page returned by the server; the adapter keeps the rows that are
     * actually shown.
     */
    private List<NoticeListResultBean.NoticeBean> noticeBeanList;
    /**
     * Created on the first non-empty result and stays null while every result so far has been
     * empty.
     */
    private NoticeAdapter noticeAdapter;
    /**
     * Passed to LoadCallBack each time a request is made, and set to false on the first "ok"
     * response, so only requests made before a successful load carry true.
     */
    private boolean isfirst = true;

    @Override
    public int setLayoutId() {
        return R.layout.activity_communication;
    }

    @Override
    public void initView() {
        setTitle("家校沟通");
        setTopRightButtonVisible(true, "发通知");
        layoutNoData = findViewById(R.id.layout_no_data);
        mRecyclerView = findViewById(R.id.recyclerView);
        layoutList = findViewById(R.id.layout_list);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        initListData();
    }

    /**
     * The first request is issued before the listeners exist. Refresh resets currentPage to 1, and
     * load-more increments it before asking for that page; for example, after pages 1 and 2 a
     * load-more requests page 3.
     */
    private void initListData() {
        getNoticeList(1, "first");
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                getNoticeList(1, "fresh");
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                currentPage++;
                getNoticeList(currentPage, "more");
            }
        });
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The "refresh_communication" flag is read and then cleared, so each time it is set
        // produces one reload. The reload uses mode "first", which rebuilds the adapter and the
        // empty-state views.
        boolean refresh = PreferencesManager.getInstance().getBoolean("refresh_communication", false);
        if (refresh) {
            PreferencesManager.getInstance().putBoolean("refresh_communication", false);
            currentPage = 1;
            getNoticeList(1, "first");
        }
    }

    @Override
    public void topRightButtonClick() {
        selectNoticeType();
    }

    //选择通知类型
    private void selectNoticeType() {
        // Resets the stored "content" string to empty each time the popup opens.
        PreferencesManager.getInstance().putString("content", "");
        View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_notice, null);
        TextView workNoticeBtn = view.findViewById(R.id.btn_work_notice);
        TextView classNoticeBtn = view.findViewById(R.id.btn_class_notice);
        TextView festivalNoticeBtn = view.findViewById(R.id.btn_festival_notice);
        TextView attendBtn = view.findViewById(R.id.btn_attend);
        TextView sfBtn = view.findViewById(R.id.btn_sf);
        // The sf button is shown only when the stored "isSF" int is 1; the default of 0 hides it.
        if (PreferencesManager.getInstance().getInt("isSF", 0) == 1) {
            sfBtn.setVisibility(View.VISIBLE);
        } else {
            sfBtn.setVisibility(View.GONE);
        }
        LinearLayout achievementLayout = view.findViewById(R.id.layout_achievement);
        TextView cancelBtn = view.findViewById(R.id.btn_cancel);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The popup is anchored to a freshly inflated fragment_communication view and placed at
        // the bottom with no offset.
        popupWindow.showAtLocation(LayoutInflater.from(this).inflate(R.layout.fragment_communication, null), Gravity.BOTTOM, 0, 0);

        // The window is dimmed to half alpha while the popup is up. The dismiss listener restores
        // alpha 1, so any dismissal undoes the dim, including the outside touches enabled above.
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        //作业通知
        workNoticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Each send option routes with a type extra: "1" here, "5" for attend and "2" for
                // class notices all go to the same path. The festival option uses its own route
                // with "3".
                ARouter.getInstance().build("/common/sendNotice1")
                        .withString("type", "1")
                        .navigation();
            }
        });

        attendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ARouter.getInstance().build("/common/sendNotice1")
                        .withString("type", "5")
                        .navigation();
            }
        });
        //打开短信网页
        sfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Builds the page address from Base_url_task and the stored "tbkt_token" (default
                // "0"), then opens it in WebDetailActivity through the "detail_url" extra.
                String token = PreferencesManager.getInstance().getString("tbkt_token", "0");
                String url = Base_url_task + "/communication/sfsms?tbkt_token=" + token;
                Intent intent = new Intent();
                intent.putExtra("detail_url", url);
                intent.setClass(CommunicationActivity.this, WebDetailActivity.class);
                startActivity(intent);
            }
        });
        //班级通知
        classNoticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ARouter.getInstance().build("/common/sendNotice1")
                        .withString("type", "2")
                        .navigation();
            }
        });

        // 节假日通知
        festivalNoticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ARouter.getInstance().build("/common/sendFestivalNoticeList")
                        .withString("type", "3")
                        .navigation();
            }
        });

        //成绩通知
        achievementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Posts page, user_type (default "3") and unit_id (default empty) to Base_url_jxgt plus
     * "/message/list", and parses the body with Gson into NoticeListResultBean. The type argument
     * only selects how the callback handles the result; it is not sent to the server.
     */
    private void getNoticeList(int page, String type) {
        Map<String, String> map = new HashMap<>();
        String userType = PreferencesManager.getInstance().getString("user_type", "3");
        String unitIds = PreferencesManager.getInstance().getString("unit_ids", "");
        map.put("page", page + "");
        map.put("user_type", userType);
        map.put("unit_id", unitIds);
        OkHttpManager.getInstance().postRequest(this, Base_url_jxgt + "/message/list", new LoadCallBack<String>(this, isfirst) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                NoticeListResultBean resultBean = new Gson().fromJson(result, NoticeListResultBean.class);
                // Only a response field equal to "ok" counts as success. Any other value goes to
                // the else branch, which handles the failure by mode.
                if (resultBean.getResponse().equals("ok")) {
                    isfirst = false;
                    // Any running indicator is stopped before the mode switch. This means a
                    // "first" reload started from onResume while a refresh is showing still ends
                    // that spinner.
                    if (mRefreshLayout.isLoading()) {
                        mRefreshLayout.finishLoadmore();
                    }
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.finishRefresh();
                    }

                    switch (type) {
                        case "first"://首次获取历史数据
                            // A "first" result replaces the adapter outright. An empty page hides
                            // the list and shows the no-data layout instead.
                            noticeBeanList = resultBean.getData();
                            if (noticeBeanList.size() == 0) {
                                layoutList.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.GONE);
                                layoutNoData.setVisibility(View.VISIBLE);
                            } else {
                                layoutList.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                layoutNoData.setVisibility(View.GONE);
                                noticeAdapter = new NoticeAdapter(CommunicationActivity.this, noticeBeanList);
                                mRecyclerView.setAdapter(noticeAdapter);
                            }
                            break;
                        case "fresh":
                            noticeBeanList = resultBean.getData();
                            // Refresh swaps page one into the existing adapter with replaceList.
                            // The adapter is created here only if no earlier load built one.
                            if (noticeAdapter == null) {
                                noticeAdapter = new NoticeAdapter(CommunicationActivity.this, noticeBeanList);
                                mRecyclerView.setAdapter(noticeAdapter);
                            } else {
                                noticeAdapter.replaceList(noticeBeanList);
                            }
                            mRefreshLayout.finishRefresh();
                            break;
                        case "more":
                            noticeBeanList = resultBean.getData();
                            // An empty extra page ends the load-more and steps the page back. The
                            // adapter is left unchanged.
                            if (noticeBeanList.size() == 0) {
                                currentPage--;
                                mRefreshLayout.finishLoadmore();
                            } else if (noticeAdapter == null) {
                                noticeAdapter = new NoticeAdapter(CommunicationActivity.this, noticeBeanList);
                                mRecyclerView.setAdapter(noticeAdapter);
                                mRefreshLayout.finishLoadmore();
                            } else {
                                noticeAdapter.addList(noticeBeanList);
                                mRefreshLayout.finishLoadmore();
                            }
                            break;
                    }

                } else {
                    switch (type) {
                        case "first"://首次获取历史数据
                            // On a non-ok first load, the server's message is shown as a toast and
                            // no views change.
                            ToastUtils.showToast(CommunicationActivity.this, resultBean.getMessage());
                            break;
                        case "fresh":
                            mRefreshLayout.finishRefresh(false);
                            break;
                        case "more":
                            // A failed load-more gives back the page it claimed; for example,
                            // currentPage 3 returns to 2, so the next pull asks for page 3 again.
                            currentPage--;
                            mRefreshLayout.finishLoadmore(false);
                            break;
                    }
                }

            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                // Network errors show a toast. Refresh and load-more also end their indicator in
                // the failed state.
                ToastUtils.showToast(CommunicationActivity.this, "网络不可用，请检查网络");
                switch (type) {
                    case "fresh":
                        mRefreshLayout.finishRefresh(false);
                        break;
                    case "more":
                        currentPage--;
                        mRefreshLayout.finishLoadmore(false);
                        break;
                }
            }
        }, map);
    }

}
