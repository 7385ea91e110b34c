/*
 * Shows a home screen that loads the user's profile and home-page settings over HTTP, saves many
 * profile fields in PreferencesManager, and fills a school picker, two homework counters, an image
 * banner and an optional pop-up dialog. getData and getSettingData are always started together:
 * when the view is created, when the fragment is shown again, and on resume if the "refresh_home"
 * flag is set. Their callbacks share the isfirst flag passed to LoadCallBack, and it is cleared
 * after the first "ok" reply. Banner, dialog and homework clicks open WebDetailActivity with a URL
 * carrying the stored tbkt_token. The scan button starts CaptureActivity for a result, and
 * onActivityResult opens a scanned link only when its host matches a configured domain.
 */
package com.sybelia.model_ws.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.bean.HomeSettingResultBean;
import com.sybelia.model_lib.bean.UserResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.ToastUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.banner.Banner;
import com.sybelia.model_lib.view.banner.listener.OnBannerListener;
import com.sybelia.model_lib.view.banner.loader.ImageLoader;
import com.sybelia.model_lib.zxing.CaptureActivity;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.activity.activity.ActivityListActivity;
import com.sybelia.model_ws.activity.main.MainWsActivity;
import com.sybelia.model_ws.activity.main.WebDetailActivity;
import com.sybelia.model_ws.bean.CommitClassBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment hosted by MainWsActivity that handles its own view clicks and banner clicks; view and
 * the Base_url fields come from BaseFragment.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OnBannerListener {

    /**
     * Built by initSchoolPopWindow after a profile reply that has at least one unit; onClick shows
     * it only when more than one distinct school remains.
     */
    private ListPopupWindow listPopupWindow;

    private ImageView ivArrow;

    private TextView tvTaskNum;

    private TextView tvUncheckedNum;

    private TextView tvSchoolName;

    private LinearLayout layoutSchool;

    private MainWsActivity activity;

    /**
     * Image URLs for the banner, index-aligned with list_title; both are replaced as new lists on
     * each successful settings reply.
     */
    private ArrayList<String> list_path;

    /**
     * Holds each banner's link_url, not a display title; it is given to the banner as its titles
     * and read by OnBannerClick as the page to open.
     */
    private ArrayList<String> list_title;

    /**
     * Passed to each LoadCallBack this fragment creates and set to false once any request returns
     * "ok", so later requests are built with false.
     */
    private boolean isfirst = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a MainWsActivity; any other host
        // throws ClassCastException here.
        activity = (MainWsActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_ws, container, false);
        initView();
        return view;
    }

    public void initView() {
        // Checks registration of getActivity() but registers the stored activity field; after
        // onAttach both refer to the same host object.
        if (!EventBus.getDefault().isRegistered(getActivity())) {
            EventBus.getDefault().register(activity);
        }
        ivArrow = view.findViewById(R.id.iv_arrow);
        tvTaskNum = view.findViewById(R.id.tv_task_num);
        tvUncheckedNum = view.findViewById(R.id.tv_unchecked_num);
        layoutSchool = view.findViewById(R.id.layout_school);
        layoutSchool.setOnClickListener(this);
        tvSchoolName = view.findViewById(R.id.tv_school_name);
        ImageView ivActivity = view.findViewById(R.id.iv_activity);
        ImageView ivScan = view.findViewById(R.id.iv_scan);
        LinearLayout layoutArrangement = view.findViewById(R.id.layout_arrangement_homework);
        LinearLayout layoutCheckHomework = view.findViewById(R.id.layout_check_homework);
        tvSchoolName.setOnClickListener(this);
        tvSchoolName.setSelected(true);
        ivActivity.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        layoutArrangement.setOnClickListener(this);
        layoutCheckHomework.setOnClickListener(this);
        // Both requests start back to back, so getSettingData sends whatever user_id an earlier
        // profile reply saved, or "" if none has been saved yet.
        getData();
        getSettingData();
    }

    /**
     * Called after every successful settings reply, so the banner is set up again with the newest
     * path and link lists; the delay is 3000 ms between slides.
     */
    private void initBannerView() {
        Banner banner = view.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new MyLoader());
        //设置图片集合
        banner.setImages(list_path);
        //设置标题集合
        banner.setBannerTitles(list_title);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置是否自动轮播
        banner.isAutoPlay(true);
        //设置指示器位置
        banner.setIndicatorGravity(6)
                .setOnBannerListener(this)
                //启动轮播图
                .start();

    }

    //自定义的图片加载器
    private class MyLoader extends ImageLoader {
        /**
         * Receives entries of list_path, so path is always a String; when context is null nothing
         * is loaded and the ImageView keeps its old content.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片
            if (context != null)
                Glide.with(context).load(Util.buildGlideUrl((String) path)).into(imageView);
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // A banner without a link does nothing when tapped.
        if (list_title.get(position) == null || list_title.get(position).equals("")) {
            return;
        } else {
            Intent intent = new Intent(getActivity(), WebDetailActivity.class);
            // "0" is sent as the token when none has been stored.
            String token = PreferencesManager.getInstance().getString("tbkt_token", "0");
            //input tbkt_token into the link if needed.
            if (list_title.get(position).contains("?")) {
                // The token is appended as an extra query parameter: "page?id=5" becomes
                // "page?id=5&tbkt_token=T", while "page" becomes "page?tbkt_token=T".
                intent.putExtra("detail_url", list_title.get(position) + "&" + "tbkt_token=" + token);
            } else {
                intent.putExtra("detail_url", list_title.get(position) + "?" + "tbkt_token=" + token);
            }
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View view) {
        // The school name and its surrounding layout open the same picker; the arrow turns up here
        // and the popup's dismiss listener turns it back down.
        int id = view.getId();
        if (id == R.id.layout_school) {
            if (schoolList.size() > 1) {
                ivArrow.setImageResource(R.drawable.up_arrow);
                listPopupWindow.show();
            }
        } else if (id == R.id.tv_school_name) {
            if (schoolList.size() > 1) {
                ivArrow.setImageResource(R.drawable.up_arrow);
                listPopupWindow.show();
            }
        } else if (id == R.id.iv_activity) {
            startActivity(new Intent(getActivity(), ActivityListActivity.class));
        } else if (id == R.id.iv_scan) {
            // Request code 10010 is the one onActivityResult checks for scan results.
            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), 10010);
        } else if (id == R.id.layout_arrangement_homework) {
            String token = PreferencesManager.getInstance().getString("tbkt_token", "0");
            // The two homework entries differ only in path; both load a page from Base_url_task
            // with the token as a query parameter.
            String detailUrl = Base_url_task + "/subjectChoose/0?tbkt_token=" + token;
            Intent intent = new Intent(getActivity(), WebDetailActivity.class);
            intent.putExtra("detail_url", detailUrl);
            startActivity(intent);
        } else if (id == R.id.layout_check_homework) {
            String token1 = PreferencesManager.getInstance().getString("tbkt_token", "0");
            String detailUrl1 = Base_url_task + "/tea/tasklist?" + "tbkt_token=" + token1;
            Intent intent1 = new Intent(getActivity(), WebDetailActivity.class);
            intent1.putExtra("detail_url", detailUrl1);
            startActivity(intent1);
        }
    }

    /**
     * Lists one row per unit showing its school_name and reuses row views through a ViewHolder
     * kept in the view tag.
     */
    public class PopupWindowAdapter extends BaseAdapter {

        private List<UserResultBean.DataBean.UnitsBean> schools;
        private Context context;
        private LayoutInflater inflater;

        PopupWindowAdapter(Context context, List<UserResultBean.DataBean.UnitsBean> schoolList) {
            this.context = context;
            this.schools = schoolList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return schools.size();
        }

        @Override
        public Object getItem(int i) {
            return schools.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // saved by setTag is reused and only the text changes.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_pop_school_item_ws, null);
                holder.tvSchool = convertView.findViewById(R.id.tv_school_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvSchool.setText(schools.get(i).getSchool_name());
            holder.tvSchool.setSelected(true);
            return convertView;
        }

        class ViewHolder {
            TextView tvSchool;
        }
    }

    private List<UserResultBean.DataBean.UnitsBean> schoolList;

    /**
     * Needs a non-empty schoolList, because the first row is built to measure the height. The
     * width is fixed at 550 pixels and the height shows at most three rows: with rows 120 high,
     * five schools give 360 and two schools give 240.
     */
    private void initSchoolPopWindow() {

        listPopupWindow = new ListPopupWindow(activity);
        PopupWindowAdapter adapter = new PopupWindowAdapter(getContext(), schoolList);
        listPopupWindow.setAdapter(adapter);
        Drawable bgPop = getResources().getDrawable(R.drawable.bg_pop_school);
        listPopupWindow.setWidth(550);
        // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height without a
        // parent.
        View item = adapter.getView(0, null, null);
        item.measure(0, 0);
        int itemHeight = item.getMeasuredHeight();
        if (schoolList.size() > 3) {
            listPopupWindow.setHeight(itemHeight * 3);
        } else {
            listPopupWindow.setHeight(itemHeight * schoolList.size());
        }
        listPopupWindow.setBackgroundDrawable(bgPop);
        listPopupWindow.setAnchorView(layoutSchool);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a school only changes the name shown here; nothing is saved to
                // preferences.
                tvSchoolName.setText(schoolList.get(position).getSchool_name());
                listPopupWindow.dismiss();
                ivArrow.setImageResource(R.drawable.down_arrow);
            }
        });
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivArrow.setImageResource(R.drawable.down_arrow);
            }
        });
    }

    private void getData() {
        LogUtils.showLog("token: " + PreferencesManager.getInstance().getString("tbkt_token", "0"));
        // Fetches the profile with a GET; only a reply whose response field is "ok" is processed,
        // and any other reply is ignored without a message.
        OkHttpManager.getInstance().getRequest(getContext(), Base_url + "/account/profile/", new LoadCallBack<String>(getContext(), isfirst) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                Gson gson = new Gson();
                UserResultBean bean = gson.fromJson(result, UserResultBean.class);
                if (bean.getResponse().equals("ok")) {
                    isfirst = false;
                    // Numeric ids are stored as strings by concatenating with "".
                    PreferencesManager.getInstance().putString("user_id", bean.getData().getUser_id() + "");
                    PreferencesManager.getInstance().putString("platform_ids", bean.getData().getPlatform_id() + "");
                    int isShowGift = bean.getData().getPlatform_config().getShow_gift();
                    PreferencesManager.getInstance().putInt("isShowGift", isShowGift);
                    int showJxgt = bean.getData().getPlatform_config().getShow_jxgt();
                    PreferencesManager.getInstance().putInt("show_jxgt", showJxgt);
                    PreferencesManager.getInstance().putString("upLoadKey", bean.getData().getUpload_key());
                    // With no units the user is routed to "/app/addClass" with the noClass extra,
                    // and the school picker is not built or shown.
                    if (bean.getData().getUnits().size() == 0) {
                        ARouter.getInstance().build("/app/addClass").withString("noClass", "noClass").navigation();
                    } else {
                        schoolList = bean.getData().getUnits();
                        tvSchoolName.setText(schoolList.get(0).getSchool_name());
                        PreferencesManager.getInstance().putString("UserName", bean.getData().getReal_name());
                        PreferencesManager.getInstance().putString("phone", bean.getData().getPhone());
                        PreferencesManager.getInstance().putString("default_sid", "" + bean.getData().getSid());
                        PreferencesManager.getInstance().putString("user_type", bean.getData().getUser_type() + "");
                        layoutSchool.setVisibility(View.VISIBLE);
                        //存储unit_class_id
                        List<CommitClassBean> listClass = new ArrayList<>();
                        for (int i = 0; i < bean.getData().getUnits().size(); i++) {
                            CommitClassBean commitClassBean = new CommitClassBean();
                            commitClassBean.setUnit_name(bean.getData().getUnits().get(i).getUnit_name());
                            commitClassBean.setUnit_class_id(bean.getData().getUnits().get(i).getUnit_class_id());
                            listClass.add(commitClassBean);
                        }
                        PreferencesManager.getInstance().putString("unit_ids", gson.toJson(listClass));

                        // Removes later entries whose school_id equals an earlier one, keeping the
                        // first of each. j runs downward, so removals don't shift indexes still to
                        // be checked: ids [7,3,7,3] become [7,3,3] when i=0, then [7,3] when i=1.
                        for (int i = 0; i < schoolList.size() - 1; i++) {
                            for (int j = schoolList.size() - 1; j > i; j--) {
                                if (schoolList.get(i).getSchool_id() == schoolList.get(j).getSchool_id()) {
                                    schoolList.remove(j);
                                }
                            }
                        }
                        // With one school the arrow is hidden; layoutSchool still receives clicks,
                        // but onClick opens nothing because the list size is not above one.
                        if (schoolList.size() == 1) {
                            ivArrow.setVisibility(View.GONE);
                            tvSchoolName.setClickable(false);
                        } else {
                            ivArrow.setVisibility(View.VISIBLE);
                            tvSchoolName.setClickable(true);
                        }
                        // A new popup is built on every successful profile reply, so it reflects
                        // the deduplicated list.
                        initSchoolPopWindow();
                    }
                }
            }

            @Override
            protected void onError(Call call, int code, Exception e) {
                // The same network toast is shown for every error code.
                ToastUtils.showToast(activity, "网络不可用，请检查网络");
            }
        });
    }

    private void getSettingData() {
        Map<String, String> map = new HashMap<>();
        String user_id = PreferencesManager.getInstance().getString("user_id", "");
        // Posts user_type with a default of "3" and the user_id stored by an earlier profile
        // reply, or "" if none has been stored.
        map.put("user_type", PreferencesManager.getInstance().getString("user_type", "3"));
        map.put("user_id", user_id);
        OkHttpManager.getInstance().postRequest(getContext(), Base_url_config + "/api/new/home/extra/",
                new LoadCallBack<String>(getContext(), isfirst) {
                    @Override
                    protected void onSuccess(Call call, Response response, String result) {
                        Gson gson = new Gson();
                        HomeSettingResultBean bean = gson.fromJson(result, HomeSettingResultBean.class);
                        if (bean.getResponse().equals("ok")) {
                            isfirst = false;
                            // banner
                            list_path = new ArrayList<>();
                            list_title = new ArrayList<>();
                            // Each banner adds its image to list_path and its link to list_title
                            // at the same index, which OnBannerClick depends on.
                            for (int i = 0; i < bean.getData().getBanners().size(); i++) {
                                list_path.add(bean.getData().getBanners().get(i).getImage_url());
                                list_title.add(bean.getData().getBanners().get(i).getLink_url());
                            }
                            tvTaskNum.setText(bean.getData().getTask_num() + "");
                            // An uncheck count of 4 is shown as "(4条作业待检查)".
                            tvUncheckedNum.setText("(" + bean.getData().getUncheck() + "条作业待检查" + ")");
                            initBannerView();
                            // The dialog opens on every successful reply with modal_show set,
                            // including those from refreshes when the fragment is shown again or
                            // resumed.
                            if (bean.getData().isModal_show()) {
                                showActivity(getContext(), bean.getData().getModal());
                            }
                        }
                    }

                    @Override
                    protected void onError(Call call, int code, Exception e) {
                        ToastUtils.showToast(activity, "网络不可用，请检查网络");
                    }
                }, map);
    }

    /**
     * Holds the last URL built from a scan result.
     */
    String url;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; cancelled scans and other request codes are ignored.
        if (requestCode == 10010 && resultCode == -1) {
            String scanResult = null;
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                scanResult = bundle.getString("result");
                String xcpFlag = bundle.getString("xcp_String");
                String token = PreferencesManager.getInstance().getString("tbkt_token", "0");
                // The "xcp" flag takes priority over scanResult and opens a fixed page; the t
                // parameter is the current time in milliseconds, so each URL differs.
                if (!TextUtils.isEmpty(xcpFlag) && xcpFlag.equals("xcp")) {
                    url = "http://quiz.m.example/?" + "tbkt_token=" + token + "&t=" + System.currentTimeMillis();
                    Intent intent = new Intent(getActivity(), WebDetailActivity.class);
                    intent.putExtra("detail_url", url);
                    startActivity(intent);
                } else if (null != scanResult) {
                    // "qr" holds one domain or a comma-separated list of domains.
                    String qr = PreferencesManager.getInstance().getString("qr", "school.example");
                    // With a list, isTbkt is reset to false and set to true if any domain matches:
                    // for "a.example,b.example" a host "x.b.example" matches the second entry.
                    if (qr.contains(",")) {
                        isTbkt = false;
                        String[] strings = qr.split(",");
                        for (String str : strings) {
                            if (isHostInDomain(scanResult, str)) {
                                isTbkt = true;
                            }
                        }
                    } else {
                        isTbkt = isHostInDomain(scanResult, qr);
                    }
                    if (isTbkt) {
                        // The token is appended with "&" when the scanned link already has a query
                        // string, and with "?" otherwise.
                        if (scanResult.contains("?")) {
                            url = scanResult + "&" + "tbkt_token=" + token;
                        } else {
                            url = scanResult + "?" + "tbkt_token=" + token;
                        }
                        Intent intent = new Intent(getActivity(), WebDetailActivity.class);
                        intent.putExtra("detail_url", url);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(activity, "无效的二维码,请扫描试卷上的二维码");
                    }
                }
            }

        }
    }

    /**
     * Set by onActivityResult for each scan; read only right after being set there.
     */
    boolean isTbkt = false;

    /**
     * Compares the link's host with domain, ignoring case and surrounding spaces. A host matches
     * when it equals the domain or ends with "." plus the domain. For "school.example",
     * "m.school.example" matches but "myschool.example" does not. A link without a host, or a
     * blank domain, gives false.
     */
    private static boolean isHostInDomain(String link, String domain) {
        String host = Uri.parse(link.trim()).getHost();
        String expected = domain.trim().toLowerCase(Locale.ROOT);
        if (host == null || expected.isEmpty()) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(expected) || host.endsWith("." + expected);
    }

    /**
     * Called when show/hide transactions change visibility; each time the fragment becomes
     * visible, both requests run again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getData();
            getSettingData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so it triggers only one refresh; later resumes
        // skip both requests until it is set again.
        boolean refreshHome = PreferencesManager.getInstance().getBoolean("refresh_home", false);
        if (refreshHome) {
            PreferencesManager.getInstance().putBoolean("refresh_home", false);
            getData();
            getSettingData();
        }
    }

    public void showActivity(Context context, final HomeSettingResultBean.ModalBean modalBean) {
        // The back button can close the dialog, but touching outside it does not.
        final AlertDialog dialogActivity = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        dialogActivity.setCanceledOnTouchOutside(false);
        dialogActivity.show();
        Window window = dialogActivity.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_activity_pop_ws, null);
        // The custom layout is set on the dialog's window after show(), replacing the dialog's
        // default content.
        window.setContentView(view);

        ImageView activitiImage = view.findViewById(R.id.iv_activity);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogActivity.dismiss();
            }
        });
        // When the fragment has no context, Glide is skipped and the dialog image stays empty.
        if (getContext() != null) {

            Glide.with(getContext())
                    .load(Util.buildGlideUrl(modalBean.getImage_url()))
                    .into(activitiImage);
        }
        activitiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogActivity.dismiss();
                Intent intent = new Intent(getActivity(), WebDetailActivity.class);
                String token = PreferencesManager.getInstance().getString("tbkt_token", "0");
                // Uses the same token rule as banner links: "&" when the link already has "?",
                // otherwise "?".
                if (modalBean.getLink_url().contains("?")) {
                    intent.putExtra("detail_url", modalBean.getLink_url() + "&" + "tbkt_token=" + token);
                } else {
                    intent.putExtra("detail_url", modalBean.getLink_url() + "?" + "tbkt_token=" + token);
                }
                startActivity(intent);
            }
        });
    }
}
