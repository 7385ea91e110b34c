/*
 * Runs the home screen: it inflates the layout, loads two server responses, caches many of their
 * values in PreferencesManager, and builds the school selector, the banner, the per-school class
 * statistics and an optional modal dialog from them. getData fetches the profile and fills
 * schoolList. getSettingData fetches the home settings and fills list_path, list_title and
 * classNumBeans, which the banner, banner clicks and initContentView then read. Both requests run
 * on first view creation, on pull-to-refresh, when the fragment is shown again, and on resume
 * after the communication tile set the refresh_home flag. Most taps open WebDetailActivity with
 * the stored tbkt_token appended to the URL.
 */
package com.sybelia.model_hn.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.CommunicationActivity;
import com.sybelia.model_hn.activity.activity.ActivityListActivity;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.WebDetailActivity;
import com.sybelia.model_hn.bean.CommitClassBean;
import com.sybelia.model_hn.utils.PermissionPopUtilMain;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.bean.HomeSettingResultBean;
import com.sybelia.model_lib.bean.UserResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.ToastUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.GlideRoundTransform;
import com.sybelia.model_lib.view.banner.Banner;
import com.sybelia.model_lib.view.banner.listener.OnBannerListener;
import com.sybelia.model_lib.view.banner.loader.ImageLoader;
import com.sybelia.model_lib.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick handles every tappable tile by view id, and OnBannerClick handles taps on banner
 * pages.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OnBannerListener {

    private LinearLayout layoutSchool, layout_communication, layout_tj_ln, home_ktbk_layout;
    private TextView tvSchoolName, tvUncheckedNum;
    private MainHnActivity activity;
    /**
     * Null until the first successful profile response. After that it holds the user's units with
     * duplicate school_id entries removed, and onClick and the school popup read it.
     */
    private List<UserResultBean.DataBean.UnitsBean> schoolList;
    private ImageView ivArrow;
    private RefreshLayout refreshLayout;
    /**
     * Passed as the second argument of every LoadCallBack. It is true until either request gets an
     * "ok" response, then false for all later requests.
     */
    private boolean isfirst = true;
    /**
     * Replaced on each successful settings response and read only by initContentView, which must
     * run after it is set.
     */
    private List<HomeSettingResultBean.ClassNumBean> classNumBeans;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if another activity hosts this fragment. The stored
        // activity serves as the context for the refresh header and the toasts.
        activity = (MainHnActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited view field must be set before initView and initBannerView run, because
        // both look up children through it.
        view = inflater.inflate(R.layout.fragment_home_new, container, false);
        initView();
        return view;
    }

    public void initView() {
        // initView runs on every onCreateView, and EventBus throws if the same subscriber
        // registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ivArrow = view.findViewById(R.id.iv_arrow);
        tvUncheckedNum = view.findViewById(R.id.tv_unchecked_num);
        layoutSchool = view.findViewById(R.id.layout_school);
        layoutSchool.setOnClickListener(this);
        tvSchoolName = view.findViewById(R.id.tv_school_name);
        ImageView ivActivity = view.findViewById(R.id.iv_activity);
        ImageView ivScan = view.findViewById(R.id.iv_scan);
        LinearLayout layoutArrangementHomework = view.findViewById(R.id.layout_arrangement_homework);
        LinearLayout layoutCheckHomework = view.findViewById(R.id.layout_check_homework);
        layout_communication = view.findViewById(R.id.layout_communication);
        layout_tj_ln = view.findViewById(R.id.layout_tj_ln);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        home_ktbk_layout = view.findViewById(R.id.home_ktbk_layout);

        tvSchoolName.setOnClickListener(this);
        tvSchoolName.setSelected(true);
        ivActivity.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        layoutArrangementHomework.setOnClickListener(this);
        layoutCheckHomework.setOnClickListener(this);
        layout_communication.setOnClickListener(this);
        home_ktbk_layout.setOnClickListener(this);

        // A pull-to-refresh reloads both requests. It passes false so that the settings request
        // adds is_show_modal=1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                getSettingData(false);
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        // Only pull-down refresh is used; load-more is switched off.
        refreshLayout.setEnableLoadmore(false);
        // The first load passes true, so is_show_modal is left out of the settings request.
        getData();
        getSettingData(true);
    }

    /**
     * Rebuilds the banner from the latest list_path and list_title. It is called after every
     * settings response, so it must not run before those lists exist.
     */
    private void initBannerView() {
        Banner b = view.findViewById(R.id.banner);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) b.getLayoutParams();
        // The height comes from screen width. For example, a width of 1080 gives (1080 - 48) / 3.3
        // + 40 = 312.7 + 40 = 352.7, which the int cast makes 352.
        lp.height = (int) ((Util.getScreenWidth(getActivity()) - 48) / 3.3 + 40);
        b.setLayoutParams(lp);
        // 设置Banner样式
        b.setBannerStyle(1);
        // MyLoader decides how each entry of list_path is drawn.
        b.setImageLoader(new MyLoader());
        //设置图片集合
        b.setImages(list_path);
        //设置标题集合（当banner样式有显示title时）
        b.setBannerTitles(list_title);
        //设置自动轮播
        b.setDelayTime(3000);
        // Pages advance every 3000 ms, the delay set above.
        b.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        b.setIndicatorGravity(6)
                //设置点击事件
                .setOnBannerListener(this)
                //启动轮播图
                .start();
    }

    @Override
    public void OnBannerClick(int position) {
        if (list_title.get(position) != null && !list_title.get(position).equals("")) {
            Intent intent = new Intent(getActivity(), WebDetailActivity.class);
            String tbkt_token = PreferencesManager.getInstance().getString("tbkt_token", "0");
            if (list_title.get(position).contains("?")) {
                intent.putExtra("detail_url", list_title.get(position) + "&tbkt_token=" + tbkt_token);
            } else {
                intent.putExtra("detail_url", list_title.get(position) + "?tbkt_token=" + tbkt_token);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        //学校切换
        if (id == R.id.layout_school || id == R.id.tv_school_name) {
            // The popup opens only when more than one distinct school remains after dedup. The
            // arrow flips up here and flips back when the popup is dismissed.
            if (schoolList.size() > 1) {
                ivArrow.setImageResource(R.drawable.up_arrow_new);
                initSchoolPopWindow();
            }
        //扫一扫
        } else if (id == R.id.iv_scan) {
            // When the camera check fails, a permission dialog appears instead. Request code 10010
            // must match the check in onActivityResult.
            if (PermissionUtil.cameraIsCanUse()) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, 10010);
            } else {
                PermissionPopUtilMain.showCameraPermissionDialog_ask(getActivity());
            }
        //安排作业
        } else if (id == R.id.layout_arrangement_homework) {
            String tbkt_token = PreferencesManager.getInstance().getString("tbkt_token", "0");
            // The homework pages are built from Base_url_task plus a path, with the token always
            // added as the first query parameter.
            String detailUrl = Base_url_task + "/subjectChoose/0?tbkt_token=" + tbkt_token;
            Intent intent = new Intent(getActivity(), WebDetailActivity.class);
            intent.putExtra("detail_url", detailUrl);
            startActivity(intent);
        //检查作业
        } else if (id == R.id.layout_check_homework) {
            String tbkt_token1 = PreferencesManager.getInstance().getString("tbkt_token", "0");
            String detailUrl1 = Base_url_task + "/tea/tasklist" + "?tbkt_token=" + tbkt_token1;
            Intent intent1 = new Intent(getActivity(), WebDetailActivity.class);
            intent1.putExtra("detail_url", detailUrl1);
            startActivity(intent1);
        //家校沟通
        } else if (id == R.id.layout_communication) {
            Intent intent_communication = new Intent(getActivity(), CommunicationActivity.class);
            // Sets refresh_home before leaving, so onResume reloads both requests when the user
            // comes back from the communication screen.
            PreferencesManager.getInstance().putBoolean("refresh_home", true);
            startActivity(intent_communication);
        //活动列表
        } else if (id == R.id.iv_activity) {
            Intent intentActivity = new Intent(getActivity(), ActivityListActivity.class);
            startActivity(intentActivity);
        } else if (id == R.id.home_ktbk_layout) {
            Intent intentDetail = new Intent(getActivity(), WebDetailActivity.class);
            // This page is opened without the token appended, unlike the other web entries.
            intentDetail.putExtra("detail_url", vue_kz+"/mobile/subject");
            startActivity(intentDetail);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        if (event.equals("get_c")) {
            LogUtils.showLog("Event: get_c");
            requestMyPermission(new String[]{
                    Manifest.permission.READ_CALENDAR,//日历
                    Manifest.permission.CAMERA//相机
            });
        }
    }

    /**
     * url and isTbkt hold the latest scan's result across calls. isTbkt is reset to false in the
     * multi-host branch and assigned directly in the single-host branch.
     */
    String url;
    boolean isTbkt = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the scan started with request code 10010 that ended with RESULT_OK. The
        // result string and the "xcp_String" marker come from the returned extras.
        if (requestCode == 10010 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = bundle.getString("result");
                String xcp_String = bundle.getString("xcp_String");
                String tbkt_token = PreferencesManager.getInstance().getString("tbkt_token", "0");
                // When the scanner returns the "xcp" marker, the raw result is ignored. A fixed
                // page opens with the token and a millisecond timestamp parameter t, so each
                // generated URL differs.
                if (!TextUtils.isEmpty(xcp_String) && xcp_String.equals("xcp")) {
                    url = "http://stuxcp8.m.school-app.example/?tbkt_token=" + tbkt_token + "&t=" + System.currentTimeMillis();
                    Intent intent_wx = new Intent(getActivity(), WebDetailActivity.class);
                    intent_wx.putExtra("detail_url", url);
                    startActivity(intent_wx);
                } else {
                    if (result != null) {
                        // The "qr" preference holds one accepted host or a comma-separated list of
                        // hosts. The scanned URL is accepted when its host matches any of them.
                        String qr = PreferencesManager.getInstance().getString("qr", "school-app.example");
                        if (qr.contains(",")) {
                            String[] qr_list = qr.split(",");
                            isTbkt = false;
                            // The loop does not stop at the first match. Any matching entry leaves
                            // isTbkt true.
                            for (String value : qr_list) {
                                if (isQrHost(result, value)) {
                                    isTbkt = true;
                                }
                            }
                        } else {
                            isTbkt = isQrHost(result, qr);
                        }
                        // An accepted code opens with the token appended, using "&" or "?" as for
                        // banners. Any other code only shows a toast.
                        if (isTbkt) {
                            if (result.contains("?")) {
                                url = result + "&tbkt_token=" + tbkt_token;
                            } else {
                                url = result + "?tbkt_token=" + tbkt_token;
                            }
                            LogUtils.showLog("detail_url=" + url);
                            Intent intent_wx = new Intent(getActivity(), WebDetailActivity.class);
                            intent_wx.putExtra("detail_url", url);
                            startActivity(intent_wx);
                        } else {
                            ToastUtils.showToast(activity, "无效的二维码,请扫描试卷上的二维码");
                        }
                    }
                }
            }
        }
    }

    /**
     * Matching ignores case and surrounding spaces. For a domain D, the host "D" and any host
     * ending in ".D" match, but "xD" does not, because the dot is required. A blank domain, which
     * an entry between two commas produces, returns false. So does a result with no parsable host,
     * such as plain text without a scheme.
     */
    private static boolean isQrHost(String result, String domain) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(domain.trim())) {
            return false;
        }
        String host = Uri.parse(result.trim()).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        String d = domain.trim().toLowerCase(Locale.ROOT);
        return host.equals(d) || host.endsWith("." + d);
    }

    private void initSchoolPopWindow() {
        View mPopView = LayoutInflater.from(getContext()).inflate(R.layout.home_school, null);
        ListView mListView = mPopView.findViewById(R.id.listView);
        // The popup is both focusable and outside-touchable, so a tap elsewhere dismisses it and
        // fires the dismiss listener below.
        final PopupWindow popupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_school));
        popupWindow.setAnimationStyle(R.style.first_popwindow_anim_style);
        PopupWindowAdapter popupWindowAdapter = new PopupWindowAdapter(getContext(), schoolList);
        // The first row is built through the adapter and measured unconstrained to size the popup.
        // At most three rows show at once: with 120-px rows, five schools give 360 and two give
        // 240. This assumes every row has the same height as the first.
        View listItem = popupWindowAdapter.getView(0, null, null);
        listItem.measure(0, 0);
        int itemHeight = listItem.getMeasuredHeight();
        if (schoolList.size() > 3) {
            popupWindow.setHeight(itemHeight * 3);
        } else {
            popupWindow.setHeight(itemHeight * schoolList.size());
        }
        // The popup is shown before the adapter is attached, and the list fills once the adapter
        // is set on the next line.
        popupWindow.showAsDropDown(layoutSchool);
        mListView.setAdapter(popupWindowAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a school only changes the displayed name and closes the popup. No
                // request is made and no preference changes.
                tvSchoolName.setText(schoolList.get(position).getSchool_name());
                popupWindow.dismiss();
                ivArrow.setImageResource(R.drawable.down_arrow_new);
            }
        });
        // Whether closed by selection or by an outside tap, the arrow returns to its down state.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivArrow.setImageResource(R.drawable.down_arrow_new);
            }
        });
    }

    /**
     * Fetches the profile. On an "ok" response it caches account and platform settings and either
     * redirects to adding a class or rebuilds the school selector. Any other response value
     * changes nothing.
     */
    private void getData() {
        LogUtils.showLog("token: " + PreferencesManager.getInstance().getString("tbkt_token", "0"));
        OkHttpManager.getInstance().getRequest(getContext(), Base_url + "/account/profile/", new LoadCallBack<String>(getContext(), isfirst) {
                    @Override
                    protected void onSuccess(Call call, Response response, String responseBody) {
                        Gson gson = new Gson();
                        UserResultBean bean = gson.fromJson(responseBody, UserResultBean.class);
                        if (bean.getResponse().equals("ok")) {
                            // Finishes a pull-to-refresh that started this request.
                            // getSettingData's success path does the same, so whichever returns
                            // first ends the spinner.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                            }
                            isfirst = false;

                            //平台ID缓存
                            PreferencesManager.getInstance().putString("platform_ids", bean.getData().getPlatform_id() + "");
                            //是否显示信封
                            int isShow = bean.getData().getIs_show_gift();
                            PreferencesManager.getInstance().putInt("isShowGift", isShow);
                            int show_unit = bean.getData().getPlatform_config().getShow_unit();
                            PreferencesManager.getInstance().putInt("show_unit", show_unit);
                            int show_unit_open = bean.getData().getPlatform_config().getShow_unit_open();
                            PreferencesManager.getInstance().putInt("show_unit_open", show_unit_open);
                            int show_unit_wm = bean.getData().getPlatform_config().getShow_unit_wm();
                            PreferencesManager.getInstance().putInt("show_unit_wm", show_unit_wm);
                            //设置upload_key
                            PreferencesManager.getInstance().putString("upLoadKey", bean.getData().getUpload_key());
                            //如果学校数据为0，则跳转添加班级页面
                            if (bean.getData().getUnits().size() == 0) {
                                ARouter.getInstance().build("/app/addClass").withString("noClass","noClass").navigation();
                            } else {
                                //判断所在学校中是否有sid为11的
                                schoolList = bean.getData().getUnits();
                                List<Integer> list = new ArrayList<>();
                                for (int i = 0; i < schoolList.size(); i++) {
                                    list.add(schoolList.get(i).getSid());
                                }
                                // isSF is stored as 1 when any unit has sid 11 and as 0 otherwise,
                                // and is recomputed on every load.
                                if (list.contains(11)) {
                                    PreferencesManager.getInstance().putInt("isSF", 1);
                                } else {
                                    PreferencesManager.getInstance().putInt("isSF", 0);
                                }
                                // The first unit's name is shown. Dedup removes only later
                                // duplicates, so this first entry always survives.
                                tvSchoolName.setText(schoolList.get(0).getSchool_name());
                                //设置用户名
                                PreferencesManager.getInstance().putString("UserName", bean.getData().getReal_name());
                                //设置电话号码
                                PreferencesManager.getInstance().putString("phone", bean.getData().getPhone());
                                //设置用户默认选中的sid
                                PreferencesManager.getInstance().putString("default_sid", bean.getData().getSid() + "");
                                //设置默认用户类别
                                PreferencesManager.getInstance().putString("user_type", bean.getData().getUser_type() + "");

                                layoutSchool.setVisibility(View.VISIBLE);
                                //班级选择
                                List<CommitClassBean> unit_class_list = new ArrayList<>();
                                for (int i = 0; i < bean.getData().getUnits().size(); i++) {
                                    CommitClassBean bean1 = new CommitClassBean();
                                    bean1.setUnit_name(bean.getData().getUnits().get(i).getUnit_name());
                                    bean1.setUnit_class_id(bean.getData().getUnits().get(i).getUnit_class_id());
                                    unit_class_list.add(bean1);
                                }
                                PreferencesManager.getInstance().putString("unit_ids", gson.toJson(unit_class_list));
                                //去除相同的学校
                                for (int i = 0; i < schoolList.size() - 1; i++) {
                                    for (int j = schoolList.size() - 1; j > i; j--) {
                                        if (schoolList.get(i).getSchool_id() == schoolList.get(j).getSchool_id()) {
                                            schoolList.remove(j);
                                        }
                                    }
                                }

                                //只有一所学校时不可切换
                                if (schoolList.size() == 1) {
                                    ivArrow.setVisibility(View.GONE);
                                    tvSchoolName.setClickable(false);
                                } else {
                                    ivArrow.setVisibility(View.VISIBLE);
                                    tvSchoolName.setClickable(true);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onError(Call call, int errorCode, Exception e) {
                        // On failure, a running refresh is ended so the header does not spin
                        // forever, and a network toast is shown.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        ToastUtils.showToast(activity, "网络不可用，请检查网络");
                    }
                }
        );
    }


    /**
     * The banner image URLs. They are rebuilt on every settings response and passed to the banner.
     */
    private ArrayList<String> list_path;
    /**
     * The banner link URLs, index-aligned with list_path.
     */
    private ArrayList<String> list_title;

    /**
     * The isFirst parameter only controls whether is_show_modal is sent. The loading flag given to
     * LoadCallBack is the field isfirst, not this parameter.
     */
    private void getSettingData(boolean isFirst) {
        Map<String, String> params = new HashMap<>();
        String user_id = PreferencesManager.getInstance().getString("user_id", "");
        // The body uses the user_type cached by getData, falling back to "3", and the user_id
        // preference, falling back to "".
        params.put("user_type", PreferencesManager.getInstance().getString("user_type", "3"));
        params.put("user_id", user_id);
        params.put("is_tea_new", "1");
        if (!isFirst) {
            params.put("is_show_modal", "1");
        }
        OkHttpManager.getInstance().postRequest(getContext(), Base_url_config + "/api/new/home/extra/", new LoadCallBack<String>(getContext(), isfirst) {
                    @Override
                    protected void onSuccess(Call call, Response response, String responseBody) {
                        Gson gson = new Gson();
                        HomeSettingResultBean bean = gson.fromJson(responseBody, HomeSettingResultBean.class);
                        if (bean.getResponse().equals("ok")) {
                            int show_gift = bean.getData().getShow_gift();
                            // The new gift flag is cached before the "show_gift" event goes out,
                            // so subscribers that read the preference on that event see the fresh
                            // value.
                            PreferencesManager.getInstance().putInt("isShowGift_new", show_gift);
                            EventBus.getDefault().post("show_gift");
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh();
                            }
                            isfirst = false;
                            // New lists replace the old ones instead of being appended to, so
                            // repeated refreshes do not duplicate banner pages.
                            list_path = new ArrayList<>();
                            list_title = new ArrayList<>();
                            for (int i = 0; i < bean.getData().getBanners().size(); i++) {
                                list_path.add(bean.getData().getBanners().get(i).getImage_url());
                                list_title.add(bean.getData().getBanners().get(i).getLink_url());
                            }
                            StringBuffer buffer = new StringBuffer();
                            classNumBeans = bean.getData().getTask_num_new();
                            for (int j = 0; j < classNumBeans.size(); j++) {
                                for (int i = 0; i < classNumBeans.get(j).getData().size(); i++) {
                                    buffer.append(classNumBeans.get(j).getData().get(i).getUnit_name() + "<font color=\"#ff6600\"> " + classNumBeans.get(j).getData().get(i).getTask_count() + " </font>次  ");
                                }
                                buffer.append("///");
                            }
                            tvUncheckedNum.setText(bean.getData().getUncheck() + "条作业待检查");
                            // Class statistics are rebuilt first, then the banner restarts with
                            // the new lists. Both depend on the fields assigned just above.
                            initContentView();
                            initBannerView();
                            // The modal dialog opens only when this response sets modal_show.
                            if (bean.getData().isModal_show()) {
                                showActivity(getContext(), bean.getData().getModal());
                            }
                        }
                    }

                    @Override
                    protected void onError(Call call, int errorCode, Exception e) {
                        ToastUtils.showToast(activity, "网络不可用，请检查网络");
                    }
                }, params
        );

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getData();
            getSettingData(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one tap on the communication tile causes
        // exactly one reload on return.
        if (PreferencesManager.getInstance().getBoolean("refresh_home", false)) {
            PreferencesManager.getInstance().putBoolean("refresh_home", false);
            getData();
            getSettingData(false);
        }
    }

    /**
     * The activity parameter shadows the field of the same name and serves only as the dialog's
     * context. The back key cancels the dialog, but an outside tap does not.
     */
    public void showActivity(Context activity, HomeSettingResultBean.ModalBean modal) {
        final AlertDialog dialogActivity = new AlertDialog.Builder(activity, R.style.MyDialog).setCancelable(true).create();
        dialogActivity.setCanceledOnTouchOutside(false);
        dialogActivity.show();
        final Window window = dialogActivity.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim_style);
        View viewTop = View.inflate(activity, R.layout.dialog_activity_pop, null);

        // The custom layout is set on the window after show(), replacing the dialog's default
        // content.
        window.setContentView(viewTop);
        ImageView iv = viewTop.findViewById(R.id.iv_activity);
        ImageView iv_close = viewTop.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogActivity.dismiss();
            }
        });
        // Image loading is skipped when the fragment has no context, for example after it is
        // detached, since Glide needs one.
        if (getContext() != null) {
            Glide.with(getContext()).load(Util.buildGlideUrl(modal.getImage_url())).into(iv);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link makes the image tap do nothing and keeps the dialog open.
                // Otherwise the dialog closes and the link opens with the token joined by "&" or
                // "?".
                if (modal.getLink_url().isEmpty()) {
                    return;
                } else {
                    dialogActivity.dismiss();
                    Intent intent = new Intent(getActivity(), WebDetailActivity.class);
                    String tbkt_token = PreferencesManager.getInstance().getString("tbkt_token", "0");
                    if (modal.getLink_url().contains("?")) {
                        intent.putExtra("detail_url", modal.getLink_url() + "&tbkt_token=" + tbkt_token);
                    } else {
                        intent.putExtra("detail_url", modal.getLink_url() + "?tbkt_token=" + tbkt_token);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Holds the views of one school row, which contains a school name, a divider and a container
     * for that school's class rows.
     */
    class TjSchoolLayoutItemView {
        TextView mText;
        LinearLayout layoutContent;
        View line;
    }

    /**
     * Clears layout_tj_ln and adds one row per school in classNumBeans. Inside each row it adds
     * one class row per entry, showing the sent homework and notification counts as orange HTML
     * text. When there is only one school, its name and divider are hidden.
     */
    private void initContentView() {
        int size = classNumBeans.size();
        layout_tj_ln.removeAllViews();
        for (int i = 0; i < size; i++) {
            List<HomeSettingResultBean.ClassNumBean.DataBean> data = classNumBeans.get(i).getData();
            final TjSchoolLayoutItemView itemView = new TjSchoolLayoutItemView();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_school_list_item, null);//根据Id从布局文件中获取的布局
            itemView.layoutContent = view.findViewById(R.id.layout_content);
            itemView.mText = view.findViewById(R.id.tv_school);
            itemView.line = view.findViewById(R.id.line);
            if (classNumBeans.size() == 1) {
                itemView.mText.setVisibility(View.GONE);
                itemView.line.setVisibility(View.GONE);
            } else {
                itemView.mText.setVisibility(View.VISIBLE);
                itemView.line.setVisibility(View.VISIBLE);
            }
            itemView.mText.setText(classNumBeans.get(i).getSchool_name());
            for (int j = 0; j < data.size(); j++) {
                final TjClassLayoutItemView tjClassLayoutItemView = new TjClassLayoutItemView();
                View classView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_class_list_item, null);//根据Id从布局文件中获取的布局
                tjClassLayoutItemView.tv_class_name = classView.findViewById(R.id.tv_class_name);
                tjClassLayoutItemView.tv_tj_num = classView.findViewById(R.id.tv_tj_num);
                tjClassLayoutItemView.tv_work_num = classView.findViewById(R.id.tv_work_num);
                tjClassLayoutItemView.tv_work_num.setText(Html.fromHtml("作业已发<strong><font color=\"#ff6600\"> " + data.get(j).getReal_task_count() + " </font></strong>次"));
                tjClassLayoutItemView.tv_tj_num.setText(Html.fromHtml("通知已发<strong><font color=\"#ff6600\"> " + data.get(j).getReal_mes_count() + " </font></strong>次"));
                tjClassLayoutItemView.tv_class_name.setText(data.get(j).getUnit_name());
                classView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//填满屏幕
                itemView.layoutContent.addView(classView);//动态的往顶层的视图中添加布局
            }
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//填满屏幕
            layout_tj_ln.addView(view);//动态的往顶层的视图中添加布局
        }
    }


    /**
     * Holds the three text views of one class row. Each holder is used only while its row is being
     * filled.
     */
    private class TjClassLayoutItemView {
        private TextView tv_class_name;
        private TextView tv_tj_num;
        private TextView tv_work_num;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //自定义adapter
    public class PopupWindowAdapter extends BaseAdapter {
        private Context context;
        private List<UserResultBean.DataBean.UnitsBean> schools;
        private LayoutInflater inflater;

        PopupWindowAdapter(Context context, List<UserResultBean.DataBean.UnitsBean> datas) {
            this.context = context;
            this.schools = datas;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            // Returns the list size, which is 0 for an empty list. A null list would throw here.
            if (schools.size() > 0) {
                return schools.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return schools.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position, since schools have no separate row key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_pop_school_item, null);
                viewHolder.tvSchool = convertView.findViewById(R.id.tv_school_name);
                viewHolder.line = convertView.findViewById(R.id.line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvSchool.setText(schools.get(position).getSchool_name());
            viewHolder.tvSchool.setSelected(true);
            if (position == schools.size() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvSchool;
            View line;
        }
    }

    /**
     * Banner calls this for each entry of list_path. Each entry is cast to String, loaded through
     * Util.buildGlideUrl and drawn with radius-10 rounded corners. Nothing loads when the context
     * is null.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (context != null) {
                Glide.with(context).load(Util.buildGlideUrl((String) path)).transform(new GlideRoundTransform(getActivity(), 10)).into(imageView);
            }
        }
    }

}
