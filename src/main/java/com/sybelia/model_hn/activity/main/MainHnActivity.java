/*
 * Runs the app's main tabbed screen and its in-app update flow. initView sets up the web kernel,
 * EventBus, a package-added receiver, the bottom navigation and the SDKs. The navigation hides and
 * shows tab fragments inside one container, and a static manager and currentFragment let the
 * static removeNeedFragment prune those fragments. The first onResume asks the server for a newer
 * version and may show an update dialog. Accepting it downloads the APK with a modal progress HUD
 * for forced updates or a notification otherwise, then opens the installer; the next package-added
 * broadcast deletes the downloaded file.
 */
package com.sybelia.model_hn.activity.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.fragment.ClassManagerFragment;
import com.sybelia.model_hn.fragment.HomeFragment;
import com.sybelia.model_hn.fragment.LessonPlanFragment;
import com.sybelia.model_hn.fragment.MeFragment;
import com.sybelia.model_hn.fragment.ShopFragment;
import com.sybelia.model_lib.UmInitConfig;
import com.sybelia.model_lib.base.AppManager;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.VersionResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.NotificationHelper;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.imagepicker.util.ProviderUtil;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.tools.update.DownLoadObserver;
import com.sybelia.model_lib.tools.update.DownloadInfo;
import com.sybelia.model_lib.tools.update.DownloadManager;
import com.sybelia.model_lib.view.BarView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several members come from BaseActivity rather than from this class: the setLayoutId, initView,
 * initData, checkVersion and showVersionDialog hooks it overrides, plus Base_url, Base_url_config,
 * base_version_flag and the toast and permission helpers.
 */
public class MainHnActivity extends BaseActivity {

    /**
     * Only replace writes this field; switchContent uses a local transaction instead.
     */
    FragmentTransaction transaction;
    HomeFragment home;
    /**
     * Static so that removeNeedFragment can reach it. init sets it and onDestroy clears it, and
     * removeNeedFragment dereferences it before any check, so it must be called while an instance
     * is alive.
     */
    static FragmentManager manager;
    FrameLayout content; // 填充碎片的布局
    ClassManagerFragment classManagerFragment;
    LessonPlanFragment lessonPlanFragment;
    MeFragment my;
    KProgressHUD hud;
    /**
     * Set when a download completes and deleted by BootReceiver on the next package-added
     * broadcast.
     */
    private File downloadFile;
    /**
     * Media type for the JSON body that updateClient_id posts.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private BroadcastReceiver installedReceiver;
    private NotificationHelper notificationHelper;
    /**
     * Starts true so that the first onResume runs checkVersion. onResume and onPause both clear
     * it, so the check runs at most once for each activity instance.
     */
    private boolean version_flag = true;
    /**
     * Last percentage pushed to the notification, used to skip repeated updates with the same
     * value.
     */
    private int oldProgress = 0;

    private BottomNavigationViewEx bottomNavigationItemView;

    @Override
    public int setLayoutId() {
        return R.layout.activity_main_hn;
    }

    @Override
    public void initView() {
        base_version_flag = false;

        //x5内核初始化接口
        HashMap<String, Object> map = new HashMap<>();
        // These settings are handed to initTbsSettings before initX5Environment is called.
        map.put("use_private_classloader",true);
        QbSdk.initTbsSettings(map);
        // The callback does nothing when the core is ready and only logs whether the view
        // initialised.
        QbSdk.initX5Environment(this.getApplicationContext(), new QbSdk.PreInitCallback() {


            @Override
            public void onCoreInitFinished() {
            }

            /**
             * 预初始化结束
             * @param b
             */

            @Override
            public void onViewInitFinished(boolean b) {
                LogUtils.showLog("onViewInitFinished is " + b);

            }
        });

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The guard is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        installedReceiver = new BootReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: data URI, so without this scheme the
        // filter would never match them.
        filter.addDataScheme("package");
        registerReceiver(installedReceiver, filter);
        // init must run before notificationHelper is built; the download callbacks check
        // notificationHelper for null before cancelling it.
        init();
        notificationHelper = new NotificationHelper(this);

        initSDK();
    }

    /**
     * All three calls share one try block, so an exception in any of them skips the ones after it
     * but does not stop the activity. The crash-report user id joins user_id and teacher_phone
     * with two spaces; for example, "7" and "" give "7  ".
     */
    public void initSDK(){
        try {
            new UmInitConfig().UMinit(this.getApplicationContext());
            Tencent.setIsPermissionGranted(true);
            CrashReport.setUserId(PreferencesManager.getInstance().getString("user_id","")+"  "+ PreferencesManager.getInstance().getString("teacher_phone",""));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts a background thread that waits 3000 ms and then posts the bind request to Base_url +
     * "/account/bind_device/". An interruption during the wait skips the request.
     */
    public void Band_getui() {
        // 延迟后发送推送id绑定请求
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(3000);
                    updateClient_id(Base_url + "/account/bind_device/");

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Builds a new client on each call, with 10-second connect and read timeouts. It posts
     * {"device_type_id":2,"client_id":<stored clientid>} with the stored token in the tbkt-token
     * header. The call is asynchronous and both outcomes are only logged. The JSONException comes
     * from JSONObject.put.
     */
    private void updateClient_id(String url) throws JSONException {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS).build();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device_type_id", 2);
        jsonObject.put("client_id", PreferencesManager.getInstance().getString("clientid", ""));

        RequestBody body = RequestBody.create(JSON, String.valueOf(jsonObject));
        String token = PreferencesManager.getInstance().getString("tbkt_token", "");
        Request request = new Request.Builder().url(url).addHeader("tbkt-token", token).post(body).build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.showLog("绑定个推失败");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // body().string() reads and consumes the response body, so it can be read only
                // once here.
                LogUtils.showLog("绑定个推成功："+response.body().string());
            }
        });
    }


    @Override
    public void initData() {
        // Records the logged-in state each time the activity's data is initialised.
        PreferencesManager.getInstance().putString("login_state","1");
    }

    /**
     * 切换当前显示的Fragment
     */
    public void switchContent(Fragment to, String tag) {
        // Selecting the tab that is already showing does nothing. Otherwise the current fragment
        // is hidden, and the target is added under the given tag on first use or shown again if it
        // is already added. The tag matters because Event and per look up MeFragment by the tag
        // "me". currentFragment must already be set, which replace does during init.
        if (currentFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
              if (!to.isAdded()) {
                transaction.hide(currentFragment).add(R.id.framelayout, to, tag).commit();
            } else {
                transaction.hide(currentFragment).show(to).commit();
            }
            currentFragment = to;
        }
    }

    /**
     * Static and shared with removeNeedFragment. onDestroy clears it only when this instance still
     * owns manager.
     */
    private static Fragment currentFragment;

    // 底部导航栏点击事件
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        // resetToDefaultIcon runs first so that only the selected tab shows its blue icon. Each
        // tab's fragment is created on first selection. Home sets a white bar colour and the other
        // tabs set themeColor. Returning true marks the item as selected.
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            int itemId = item.getItemId();
            resetToDefaultIcon();
            if (itemId == R.id.bottom_home) {
                Util.setBarColor(MainHnActivity.this,R.color.white);
                if (home == null) {
                    home = new HomeFragment();
                }
                item.setIcon(R.drawable.tab_home_blue);
                // init already added home under the tag "first", so this call takes the show
                // branch and the "home" tag is never applied to it.
                switchContent(home,"home");
            } else if (itemId == R.id.bottom_class) {
                Util.setBarColor(MainHnActivity.this,R.color.themeColor);
                if (classManagerFragment == null) {
                    classManagerFragment = new ClassManagerFragment();
                }
                item.setIcon(R.drawable.tab_class_blue);
                switchContent(classManagerFragment,"classManagerFragment");

            } else if (itemId == R.id.bottom_lesson_plan) {
                Util.setBarColor(MainHnActivity.this,R.color.themeColor);
                if (lessonPlanFragment == null) {
                    lessonPlanFragment = new LessonPlanFragment();
                }
                item.setIcon(R.drawable.tab_kj_blue);
                switchContent(lessonPlanFragment,"lessonPlan");

            } else if (itemId == R.id.bottom_me) {
                Util.setBarColor(MainHnActivity.this,R.color.themeColor);
                if (my == null) {
                    my = new MeFragment();
                }
                item.setIcon(R.drawable.tab_my_blue);
                switchContent(my,"me");

            }
            return true;
        }
    };


    /**
     * Each item is null-checked because init removes bottom_class when show_unit is 0.
     */
    private void resetToDefaultIcon() {

        MenuItem bottom_home = bottomNavigationItemView.getMenu().findItem(R.id.bottom_home);
        MenuItem bottom_course = bottomNavigationItemView.getMenu().findItem(R.id.bottom_lesson_plan);
        MenuItem bottom_class = bottomNavigationItemView.getMenu().findItem(R.id.bottom_class);
        MenuItem bottom_me = bottomNavigationItemView.getMenu().findItem(R.id.bottom_me);

        if (bottom_home != null) {
            bottom_home.setIcon(R.drawable.tab_home_gray);
        }

        if (bottom_class != null) {
            bottom_class.setIcon(R.drawable.tab_class_gray);
        }

        if (bottom_course != null) {
            bottom_course.setIcon(R.drawable.tab_kj_gray);
        }

        if (bottom_me != null) {
            bottom_me.setIcon(R.drawable.tab_my_gray);
        }
    }

    /**
     * show_unit defaults to 1, and only a stored 0 removes the class tab. A null tint list lets
     * each item keep its drawable's own colours instead of a shared tint.
     */
    private void init() {
        bottomNavigationItemView = this.findViewById(R.id.bottom_nav);
        if (PreferencesManager.getInstance().getInt("show_unit",1) == 0) {
            bottomNavigationItemView.getMenu().removeItem(R.id.bottom_class);
        }
        bottomNavigationItemView.setItemIconTintList(null);//设置为自己的颜色
        bottomNavigationItemView.enableAnimation(false);
        bottomNavigationItemView.enableShiftingMode(false);
        bottomNavigationItemView.enableItemShiftingMode(false);
        bottomNavigationItemView.setTextSize(10);
        bottomNavigationItemView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);// menu的点击监听
        content =  this.findViewById(R.id.framelayout);//主页的布局
        manager = this.getSupportFragmentManager();
        MenuItem itemView = bottomNavigationItemView.getMenu().findItem(R.id.bottom_home);
        if (itemView != null) {
            itemView.setIcon(R.drawable.tab_home_blue);
        }
        // Fragments left in the container, for example after the activity is recreated, are
        // removed first. commitNow applies this synchronously, so the removal finishes before the
        // new home fragment is added.
        FragmentTransaction restored = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.getId() == R.id.framelayout) {
                restored.remove(fragment);
            }
        }
        restored.commitNow();
        // The new home fragment becomes the first visible tab under the tag "first", with the
        // matching white bar colour.
        home = new HomeFragment();
        Util.setBarColor(MainHnActivity.this,R.color.white);
        replace(home,"first");

    }


    /**
     * Adds the fragment rather than replacing anything, so fragments already in the container
     * stay. currentFragment is set before the asynchronous commit.
     */
    private void replace(Fragment fragment, String tag) {
        transaction = manager.beginTransaction();
        transaction.add(R.id.framelayout, fragment, tag);
        currentFragment = fragment;
        transaction.commit();
    }

    /**
     * Removes every tab fragment (Home, ClassManager, LessonPlan, Shop, Me) whose type differs
     * from the current fragment's type, each in its own transaction. For example, with
     * LessonPlanFragment current and fragments [Home, Class, LessonPlan, Me], three commits remove
     * Home, Class and Me. If currentFragment is null or of another type, nothing happens. The
     * activity's fields still hold the removed instances, so once the removals run, switchContent
     * re-adds them through its add branch.
     */
    public static void removeNeedFragment() {

        List<Fragment> fragments = manager.getFragments();
        if (currentFragment instanceof HomeFragment) {
            for (int i=0;i<=fragments.size()-1;i++){
                Fragment fragment = fragments.get(i);
                if (fragment instanceof ClassManagerFragment||fragment instanceof LessonPlanFragment||
                        fragment instanceof ShopFragment||fragment instanceof MeFragment){
                    FragmentTransaction transaction =manager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                }

            }

        }else if (currentFragment instanceof ClassManagerFragment) {
            for (int i=0;i<=fragments.size()-1;i++){
                Fragment fragment = fragments.get(i);
                if (fragment instanceof HomeFragment||fragment instanceof LessonPlanFragment||
                        fragment instanceof ShopFragment||fragment instanceof MeFragment){
                    FragmentTransaction transaction =manager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                }

            }

        }else if (currentFragment instanceof LessonPlanFragment) {
            for (int i=0;i<=fragments.size()-1;i++){
                Fragment fragment = fragments.get(i);
                if (fragment instanceof HomeFragment||fragment instanceof ClassManagerFragment||
                        fragment instanceof ShopFragment||fragment instanceof MeFragment){
                    FragmentTransaction transaction =manager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                }

            }

        }else if (currentFragment instanceof ShopFragment) {
            for (int i=0;i<=fragments.size()-1;i++){
                Fragment fragment = fragments.get(i);
                if (fragment instanceof HomeFragment||fragment instanceof LessonPlanFragment||
                        fragment instanceof ClassManagerFragment||fragment instanceof MeFragment){
                    FragmentTransaction transaction =manager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                }

            }

        }else if (currentFragment instanceof MeFragment) {
            for (int i=0;i<=fragments.size()-1;i++){
                Fragment fragment = fragments.get(i);
                if (fragment instanceof HomeFragment||fragment instanceof LessonPlanFragment||
                        fragment instanceof ShopFragment||fragment instanceof ClassManagerFragment){
                    FragmentTransaction transaction =manager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                }

            }

        }

    }

    /**
     * An event id of 0 carries out the requested action, and any other id shows the matching
     * permission dialog. The CAMERA and RW cases cast the fragment found under the tag "me", so
     * MeFragment must have been added under that tag. CONTACTS only sets contactsPer. Unlisted
     * permissions are ignored, and getPermission must not be null because switching on a null
     * String throws NullPointerException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent event) {
        if (event.getEventId() == 0) {
            String px = event.getPermission();
            switch (px) {
                case "CAMERA":
                    ((MeFragment)manager.findFragmentByTag("me")).gotoCamera();
                    break;
                case "RW":
                    ((MeFragment)manager.findFragmentByTag("me")).gotoPhoto();
                    break;
                case "CONTACTS":
                    contactsPer = true;
                    break;
            }
        } else {
            String x = event.getPermission();
            switch (x) {
                case "CAMERA":
                    PermissionPopUtil.showCameraPermissionDialog(this);
                    break;
                case "RW":
                    PermissionPopUtil.showStoragePermissionDialog(this);
                    break;
            }
        }
    }


    /**
     * Set to true by a CONTACTS event with id 0.
     */
    private boolean contactsPer = false;
    /**
     * "RW" requests READ_EXTERNAL_STORAGE. "CAMERA" requests the runtime permission on API 23 and
     * above; below 23 it probes the camera directly and either opens it through MeFragment or
     * shows the permission dialog. Any other string does nothing. meFragment is looked up up front
     * but used only in the pre-23 branch.
     */
    public void per(String penusion) {
        MeFragment meFragment = (MeFragment)manager.findFragmentByTag("me");
        if (penusion.equals("RW")) {
            requestMyPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "RW");
        } else if (penusion.equals("CAMERA")) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestMyPermission(Manifest.permission.CAMERA, "CAMERA");
            } else {
                if (PermissionUtil.cameraIsCanUse()) {
                    meFragment.gotoCamera();
                } else {
                    PermissionPopUtil.showCameraPermissionDialog(this);
                }
            }
        }

    }

    /**
     * Starting at 1 makes the first back press always more than 2000 ms after it, so that press
     * always shows the toast.
     */
    private long firstTime = 1;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key-down, not only back, stores the current time under currtime.
        PreferencesManager.getInstance().putLong("currtime", System.currentTimeMillis());
        if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
            long secondTime = System.currentTimeMillis();
            // For example, presses at t and t+1500 exit the app, while presses at t and t+2500
            // each show the toast and reset firstTime.
            if (secondTime - firstTime > 2000) {
                showCenterToastCenter("再按一次退出程序");
                firstTime = secondTime;
                return true;
            }else{
                // Exiting finishes all tracked activities, then this one, then ends the process.
                AppManager.getAppManager().finishAllActivity();
                finish();
                System.exit(0);
            }

        }
        // Keys other than a back key-down go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here as well keeps later resumes from checking the version again.
        version_flag = false;


    }

    @Override
    protected void onResume() {
        super.onResume();
       if(version_flag){
           version_flag = false;
           checkVersion(MainHnActivity.this);
       }

    }

    @Override
    protected void onDestroy() {
        // The unregisterReceiver call pairs with the registerReceiver in initView. The static
        // fields are cleared only when manager still belongs to this instance, so a newer instance
        // that has already run init keeps its own values.
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);

        }
        unregisterReceiver(installedReceiver);
        if (manager == getSupportFragmentManager()) {
            manager = null;
            currentFragment = null;
        }

    }

    @Override
    public void checkVersion(final Context context) {
            // Sends version_code and version_type "2". An is_update of 1 or 2 shows the dialog and
            // sets both preference flags true, and any other value sets them false. A response
            // other than "ok" stores nothing, and a network error only shows a toast.
            Map params = new HashMap<>();
            params.put("version_code", Util.getVersionCode(context));
            params.put("version_type", "2");
            OkHttpManager.getInstance().postRequest(MainHnActivity.this, Base_url_config + "/api/version_check/",
                    new LoadCallBack<String>(MainHnActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String s) {
                            Gson gson = new Gson();
                            VersionResultBean bean = gson.fromJson(s, VersionResultBean.class);
                            if (bean.getResponse().equals("ok")) {
                                if (bean.getData().getIs_update() == 1 || bean.getData().getIs_update() == 2) {
                                    showVersionDialog(MainHnActivity.this, bean, bean.getData().getIs_update());
                                    PreferencesManager.getInstance().putBoolean("check_version",true);
                                    PreferencesManager.getInstance().putBoolean("is_check_version",true);// 当前正在更新版本
                                } else {
                                    PreferencesManager.getInstance().putBoolean("check_version",false);
                                    PreferencesManager.getInstance().putBoolean("is_check_version",false);// 当前没在更新版本
                                }
                            }

                        }

                        @Override
                        protected void onError(Call call, int code, Exception e) {
                            showCenterToastCenter("网络不可用，请检查网络");

                        }
                    }, params);

    }

    /**
     * 升级弹窗
     * is_update = 1可忽略升级
     * is_update = 2强制升级
     */
    @Override
    public void showVersionDialog(final Context context, final VersionResultBean checkVersonBean, final int flag) {
        // The dialog cannot be cancelled from the start. Its window content is replaced with
        // dialog_version_new after show().
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(false).create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_version_new, null);
        dialogWindow.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        // back_update and tv_version come from model_lib's R while the other views use this
        // module's R, so the inflated layout must contain both sets of ids.
        ImageView back_update = (ImageView) view.findViewById(com.sybelia.model_lib.R.id.back_update);
        TextView tv_version = (TextView) view.findViewById(com.sybelia.model_lib.R.id.tv_version);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());// 长内容滚动
        tv_version.setText("最新版本：" + checkVersonBean.getData().getNew_version());
        //用户选择是否升级版本

        if (flag == 2) {
            // For a forced update (flag 2), the cancel and back controls are hidden, leaving only
            // ok.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            cancel.setVisibility(View.GONE);
            back_update.setVisibility(View.GONE);
        }
        tv_title.setText(checkVersonBean.getData().getTitle());
        // Turns the literal two-character sequence backslash-n from the server into real line
        // breaks; for example, "a\nb" as sent becomes two lines.
        tv_content.setText(checkVersonBean.getData().getContent().replace("\\n", "\n"));
        /**
         * 升级界面点击返回
         */

        back_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing through back, or through cancel below, stores currtime and clears
                // is_check_version but starts no download.
                PreferencesManager.getInstance().putLong("currtime", System.currentTimeMillis());
                PreferencesManager.getInstance().putBoolean("is_check_version",false);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesManager.getInstance().putLong("currtime", System.currentTimeMillis());
                PreferencesManager.getInstance().putBoolean("is_check_version",false);
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the download starts. Only optional updates get
                // the toast, because forced updates show the modal HUD instead.
                dialog.dismiss();
                progress(checkVersonBean, flag);
                if(flag != 2){
                    showShortToast("已为您开启后台下载，请查看通知栏进度。");
                }
                PreferencesManager.getInstance().putLong("currtime", System.currentTimeMillis());
            }
        });

    }

    /**
     * flag 2 shows a non-cancellable HUD whose progress runs to 100, and any other flag uses the
     * notification. The hud field is passed in both cases but is used only when flag is 2.
     */
    private void progress(VersionResultBean checkVersonBean, int flag) {
        if (flag == 2) {
            BarView view = new BarView(this);
            hud = KProgressHUD.create(this)
                    .setCustomView(view)
                    .setLabel("正在下载")
                    .setCancellable(false)
                    .setMaxProgress(100).show();
        } else {
                notificationHelper.showNotification();
        }
        xiazaiAPK(checkVersonBean, hud,flag);
    }

    private void openFile(File file) {
        // 调起系统安装界面
        if (Build.VERSION.SDK_INT >= 24) {//大于等于7.0
            Uri apkUri = FileProvider.getUriForFile(MainHnActivity.this, ProviderUtil.getFileProviderName(this),  file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {//小于 7.0
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }

    }

    /**
     * 下载新app
     */
    private void xiazaiAPK(final VersionResultBean checkVersonBean, final KProgressHUD hud, final int flag) {
        // Receives progress updates, completion or an error for the APK at the server-given
        // download URL.
        DownloadManager.getInstance().download(checkVersonBean.getData().getDownload_url(), new DownLoadObserver() {

            @Override
            public void onNext(DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);
                // The percentage is rounded up; for example, 512/2048 gives 25 and 513/2048 gives
                // 26.
                int i = (int) Math.ceil((((double) downloadInfo.getProgress()) / ((double) downloadInfo.getTotal())) * 100);
                if (flag == 2) {
                    hud.setProgress(i);
                } else {
                    // Only a changed value reaches the notification; for example, a sequence of
                    // 26, 26, 27 produces two updates.
                    if (i != oldProgress) {
                        notificationHelper.updateProgress(i);
                    }
                    oldProgress = i;
                }
            }

            @Override
            public void onComplete() {
                // downloadInfo here is the observer's own field, since this activity declares
                // none. A null value skips installation and cleanup.
                if (downloadInfo != null) {
                    downloadFile = downloadInfo.getFile();
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            openFile(downloadInfo.getFile());
                            if (notificationHelper != null) {
                                notificationHelper.cancel();
                            }
                            if (flag == 2) {
                                hud.dismiss();
                            }
                            PreferencesManager.getInstance().putBoolean("is_check_version",false);
                        }
                    };

                    // After a 1000 ms delay, the handler opens the installer, cancels the
                    // notification, dismisses the HUD for forced updates and clears
                    // is_check_version.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }

            }

            @Override
            public void onError(Throwable e) {
                // On failure, the same cleanup as on completion runs but no installer opens.
                super.onError(e);
                if (flag == 2) {
                    hud.dismiss();
                }
                if (notificationHelper != null) {
                    notificationHelper.cancel();
                }
                PreferencesManager.getInstance().putBoolean("is_check_version",false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Forwards activity results to UMShareAPI so that its share and login flows receive their
       // results.
       UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onNewIntent(Intent intent) {
    }

    /**
     * An inner class so that it can read downloadFile. It deletes that file when any package is
     * added, without checking which package it was.
     */
    public class BootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                if (downloadFile != null) {
                    downloadFile.delete();
                }
            }
        }
    }



}
