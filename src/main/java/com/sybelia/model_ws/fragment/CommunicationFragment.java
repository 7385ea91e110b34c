/*
 * Shows a paged list of notices fetched by POST from the message list endpoint, with
 * pull-to-refresh and load-more, and a bottom popup for choosing which kind of notice to send.
 * Every load goes through getNoticeList, whose type argument ("first", "fresh" or "more") decides
 * how the response updates the adapter and which refresh indicator is closed. currentPage is
 * shared by the load-more listener and the response handlers: it is advanced before a load-more
 * request and stepped back when that request fails or returns nothing. Full reloads run on
 * creation, when the fragment is shown again, and on resume when a stored flag asks for one.
 */
package com.sybelia.model_ws.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.ToastUtils;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.activity.main.MainWsActivity;
import com.sybelia.model_ws.adapter.NoticeAdapter;
import com.sybelia.model_ws.bean.NoticeListResultBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class CommunicationFragment extends BaseFragment {

    /**
     * Host activity, set in onAttach and used for toasts, the refresh header and dimming the
     * window behind the popup.
     */
    private MainWsActivity activity;
    private RecyclerView mRecyclerView;
    private NoticeAdapter noticeAdapter;
    /**
     * Holds only the page most recently returned by the server, not the whole list on screen; each
     * response reassigns it, and the adapter keeps the accumulated items.
     */
    private List<NoticeListResultBean.NoticeBean> noticeBeanList;
    /**
     * Page last requested. Starts at 1, is reset to 1 by any page-1 load, and is stepped back
     * after a failed or empty load-more so that the next attempt asks for the same page again.
     */
    private int currentPage = 1;
    private RefreshLayout mRefreshLayout;
    /**
     * Passed to each LoadCallBack; true until the first response whose status is ok, and false on
     * every request after that.
     */
    private boolean isfirst=true;
    private LinearLayout layoutNoData,layoutList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainWsActivity; any other host throws
        // ClassCastException here.
        this.activity = (MainWsActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the layout in the inherited view field, which initView and initListData search
        // for their child views, so it must be set before initView runs.
        view = inflater.inflate(R.layout.fragment_communication_ws, container, false);
        setTitle("家校沟通");
        setTopRightButtonVisible(true, "发通知");
        initView();
        return view;
    }

    private void initView() {
        layoutNoData = (LinearLayout) view.findViewById(R.id.layout_no_data);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutList = (LinearLayout) view.findViewById(R.id.layout_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        initListData();
    }

    private void initListData() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);

        // Loads page 1 as a full load, which shows either the list or the no-data layout.
        getNoticeList(1,"first");

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getNoticeList(1,"fresh");
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, so the response handlers must undo it
                // on failure; for example, from page 2 this asks for page 3, and an empty page 3
                // brings currentPage back to 2.
                currentPage++;
                getNoticeList(currentPage,"more");

            }
        });
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one setting of it triggers only one reload;
        // when no flag is stored, the default false skips the reload.
        boolean refresh_communication = PreferencesManager.getInstance().getBoolean("refresh_communication", false);
        if (refresh_communication){
            PreferencesManager.getInstance().putBoolean("refresh_communication",false);
            this.getNoticeList(1,"first");
        }
    }

    @Override
    public void topRightButtonClick() {
        // Runs the activity's static removeNeedFragment step before the popup is built and shown.
        MainWsActivity.removeNeedFragment();
        selectNoticeType();
    }


    private void selectNoticeType() {
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        // Resets the stored content string to empty each time the popup opens.
        preferencesManager.putString("content","");
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_notice_ws, null);
        TextView workNotice = (TextView) contentView.findViewById(R.id.btn_work_notice);
        TextView classNotice = (TextView) contentView.findViewById(R.id.btn_class_notice);
        TextView festivalNotice = (TextView) contentView.findViewById(R.id.btn_festival_notice);
        LinearLayout ach_notice = (LinearLayout) contentView.findViewById(R.id.layout_achievement);
        TextView cancel = (TextView) contentView.findViewById(R.id.btn_cancel);

        PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        // Being focusable and outside-touchable lets back presses and taps outside the popup
        // dismiss it, and that dismissal runs the listener below.
        popupWindow.setFocusable(true);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_communication_ws, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Dims the activity window to half opacity while the popup shows. The dismiss listener
        // restores full opacity on the same params object, so any way of dismissing, by button or
        // by an outside tap, undoes the dimming.
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });

        workNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Each choice dismisses the popup first, which restores the window alpha, then
                // routes with a type string: types 1 and 2 share the sendNotice1 route, while type
                // 3 goes to the festival list route.
                ARouter.getInstance().build("/common/sendNotice1").withString("type","1").navigation();
            }
        });

        classNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                ARouter.getInstance().build("/common/sendNotice1").withString("type","2").navigation();
            }
        });

        festivalNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                ARouter.getInstance().build("/common/sendFestivalNoticeList").withString("type","3").navigation();
            }
        });

        // Swallows clicks so they do not reach the views beneath
        ach_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    private void getNoticeList(int page, String type) {
        // Reloading from the first page restarts paging
        if (page == 1) {
            currentPage = 1;
        }
        Map<String,String> param = new HashMap<>();
        // user_type defaults to "3" and unit_ids to empty when nothing is stored; unit_ids is sent
        // under the key unit_id.
        String user_type = PreferencesManager.getInstance().getString("user_type","3");
        String unit_ids = PreferencesManager.getInstance().getString("unit_ids", "");

        param.put("page", page + "");
        param.put("user_type",user_type);
        param.put("unit_id",unit_ids);
        OkHttpManager.getInstance().postRequest(getContext(), Base_url_jxgt + "/message/list", new LoadCallBack<String>(getContext(), isfirst) {
            @Override
            protected void onSuccess(Call call, Response response, String jsonBean) {
                NoticeListResultBean noticeListResultBean = new Gson().fromJson(jsonBean, NoticeListResultBean.class);
                // Any response value other than exactly "ok" takes the failure branch below.
                if (noticeListResultBean.getResponse().equals("ok")) {
                    isfirst=false;
                    // Whichever indicator is running is closed here for every type; the fresh and
                    // more branches below close theirs again.
                    if(mRefreshLayout.isLoading()){
                        mRefreshLayout.finishLoadmore();
                    }
                    if(mRefreshLayout.isRefreshing()){
                        mRefreshLayout.finishRefresh();
                    }
                    // "first" builds a new adapter. "fresh" replaces the items in the existing
                    // adapter. "more" appends to it. Either builds one when there is none yet.
                    switch (type) {
                        case "first":
                            noticeBeanList = noticeListResultBean.getData();
                            // An empty first page hides both list containers and shows the no-data
                            // layout; a non-empty one shows the list and builds a new adapter over
                            // the returned page.
                            if (noticeBeanList.size() == 0) {
                                layoutList.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.GONE);
                                layoutNoData.setVisibility(View.VISIBLE);
                            } else {
                                layoutList.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                layoutNoData.setVisibility(View.GONE);
                                noticeAdapter = new NoticeAdapter(getContext(), noticeBeanList);
                                mRecyclerView.setAdapter(noticeAdapter);
                            }

                            break;
                        case "fresh":
                            noticeBeanList = noticeListResultBean.getData();
                            if (noticeAdapter == null) {
                                noticeAdapter = new NoticeAdapter(getContext(), noticeBeanList);
                                mRecyclerView.setAdapter(noticeAdapter);
                            } else {
                                noticeAdapter.replaceList(noticeBeanList);
                            }
                            mRefreshLayout.finishRefresh();
                            break;
                        case "more":
                            noticeBeanList = noticeListResultBean.getData();
                            if (noticeBeanList.size() == 0) {
                                // An empty page means there is nothing further, so the page
                                // advance is undone and the adapter keeps its items.
                                currentPage--;
                                mRefreshLayout.finishLoadmore();
                            } else if (noticeAdapter == null) {
                                noticeAdapter = new NoticeAdapter(getContext(), noticeBeanList);
                                mRecyclerView.setAdapter(noticeAdapter);
                                mRefreshLayout.finishLoadmore();
                            } else {
                                noticeAdapter.addList(noticeBeanList);
                                mRefreshLayout.finishLoadmore();
                            }
                            break;
                    }
                } else {
                    // For a non-ok response, a full load only shows the server's message, a
                    // refresh ends in the failed state, and a load-more undoes its page advance
                    // before ending in the failed state.
                    switch (type) {
                        case "first":
                            ToastUtils.showToast(activity, noticeListResultBean.getMessage());
                            break;
                        case "fresh":
                            mRefreshLayout.finishRefresh(false);
                            break;
                        case "more":
                            currentPage--;
                            mRefreshLayout.finishLoadmore(false);
                            break;
                    }


                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception exception) {
                // Every transport failure shows the same message. Refresh and load-more also end
                // their indicator in the failed state.
                ToastUtils.showToast(activity, "网络不可用，请检查网络");
                if ("more".equals(type)) {
                    // Undoing the advance keeps currentPage equal to the last page that actually
                    // loaded, so the next load-more retries the same page.
                    currentPage--;
                    mRefreshLayout.finishLoadmore(false);
                } else if ("fresh".equals(type)) {
                    mRefreshLayout.finishRefresh(false);
                }
            }
        }, param);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again it reloads from page 1 as a full load, which
        // resets paging and builds a new adapter when the page has items.
        if(!hidden){
            getNoticeList(1,"first");
        }
    }
}
