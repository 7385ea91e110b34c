/*
 * Runs the app's main screen: a bottom navigation bar switches among five tab fragments, each
 * created on first selection and then hidden or shown inside one frame layout, with the visible
 * one held in a static field. On creation it requests runtime permissions, subscribes to EventBus
 * permission results, registers a receiver for package-added broadcasts, and drops any fragments
 * restored into the frame before adding a fresh home tab. On resume it can ask the server whether
 * a newer version exists; accepting the dialog downloads the APK behind a progress HUD and opens
 * the installer. Two back presses within two seconds close every activity.
 */
package com.sybelia.model_ws.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sybelia.model_lib.base.AppManager;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.VersionResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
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
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.fragment.CommunicationFragment;
import com.sybelia.model_ws.fragment.HomeFragment;
import com.sybelia.model_ws.fragment.LessonPlanFragment;
import com.sybelia.model_ws.fragment.MeFragment;
import com.sybelia.model_ws.fragment.ShopFragment;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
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
 * 主页面
 */
public class MainWsActivity extends BaseActivity {
    BottomNavigationViewEx bottomNavigationItemView;
    HomeFragment home;
    CommunicationFragment communication;
    LessonPlanFragment lessonPlanFragment;
    ShopFragment shop;
    MeFragment my;
    FrameLayout content;
    /**
     * Static so that the static removeNeedFragment can reach it; onDestroy clears it only while it
     * still belongs to this instance.
     */
    static FragmentManager manager;
    FragmentTransaction transaction;
    KProgressHUD hud;
    /**
     * Static and shared with removeNeedFragment; switchContent hides it, so replace in init must
     * set it before the first tab switch.
     */
    private static Fragment currentFragment;
    /**
     * Starts true so the first onResume after creation runs checkVersion; onPause clears it and
     * both dialog buttons set it back to true.
     */
    private boolean version_flag = true;
    private BroadcastReceiver installedReceiver;
    private boolean contactsPer = false;
    /**
     * Content type of the device-binding request body built in updateClient_id.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Creates each tab fragment lazily on its first selection and keeps it in a field so later
     * selections reuse the same instance.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            int itemId = item.getItemId();
            // All icons go gray first, so only the item set below ends up blue.
            resetToDefaultIcon();
            if (itemId == R.id.bottom_home) {
                if (home == null) {
                    home = new HomeFragment();
                }
                item.setIcon(R.drawable.tab_home_blue);
                switchContent(home, "home");
            } else if (itemId == R.id.bottom_communication) {
                if (communication == null) {
                    communication = new CommunicationFragment();
                }
                item.setIcon(R.drawable.tab_class_blue);
                switchContent(communication, "communication");
            } else if (itemId == R.id.bottom_lesson_plan) {
                if (lessonPlanFragment == null) {
                    lessonPlanFragment = new LessonPlanFragment();
                }
                item.setIcon(R.drawable.tab_kj_blue);
                switchContent(lessonPlanFragment, "lessonPlan");

            } else if (itemId == R.id.bottom_shop) {
                if (shop == null) {
                    shop = new ShopFragment();
                }
                item.setIcon(R.drawable.tab_shop_blue);
                switchContent(shop, "shop");

            } else if (itemId == R.id.bottom_me) {
                if (my == null) {
                    my = new MeFragment();
                }
                item.setIcon(R.drawable.tab_my_blue);
                switchContent(my, "me");

            }
            // Returning true makes the navigation view mark the tapped item as selected, even when
            // its id matches none of the branches.
            return true;
        }
    };

    @Override
    public int setLayoutId() {

        // The layout must provide the bottom_nav and framelayout views that init looks up.
        return R.layout.activity_main_ws;
    }


    @Override
    public void initView() {
        //关闭基类中的版本检测
        base_version_flag=false;
        String[] permission={Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE,



        };
        // Asks for all five permissions at once; individual grants for photo and camera are
        // handled later through per and Event.
        requestMyPermission(permission);
        // Paired with unregister in onDestroy, so Event receives PermissionEvent posts only while
        // this activity exists.
        EventBus.getDefault().register(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        installedReceiver = new BootReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry package: data URIs, so a filter without this scheme would
        // match none of them.
        intentFilter.addDataScheme("package");
        // Paired with unregisterReceiver in onDestroy; the receiver is an inner class and holds
        // this activity.
        registerReceiver(installedReceiver, intentFilter);

        init();
    }

    /**
     * Waits three seconds on a worker thread, not the UI thread, then posts the device binding; an
     * interruption or JSON error only prints a stack trace and skips the request.
     */
    public void Band_getui() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(3000);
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
     * Builds a body such as {"device_type_id":2,"client_id":"<stored clientid>"}, sending an empty
     * client_id when none is stored, and posts it with the stored tbkt-token header; OkHttp runs
     * it asynchronously and the outcome is only logged.
     */
    private void updateClient_id(String url) throws JSONException {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        JSONObject json = new JSONObject();
        json.put("device_type_id",2);
        json.put("client_id", PreferencesManager.getInstance().getString("clientid", ""));

        RequestBody requestBody = RequestBody.create(JSON, String.valueOf(json));
        String tbkt_token = PreferencesManager.getInstance().getString("tbkt_token", "");
        okHttpClient.newCall(new Request.Builder().url(url).addHeader("tbkt-token", tbkt_token).post(requestBody).build()).
                enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.showLog("绑定个推失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Runs on an OkHttp worker thread, so this callback must not touch views.
                        String s = response.body().string();
                        LogUtils.showLog("绑定个推成功："+s);
                    }
                });
    }


    @Override
    public void initData() {
        // Records the logged-in state each time the activity initializes its data.
        PreferencesManager.getInstance().putString("login_state", "1");
    }

    /**
     * 切换相应页面
     *
     * @param to
     */

    public void switchContent(Fragment to, String tag) {
        // Example: with Home visible, the first tap on Me hides Home and adds Me tagged "me"; a
        // later tap on Home hides Me and shows the already added Home.
        if (currentFragment != to) {
            // Uses this activity's own fragment manager rather than the static field.
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(currentFragment).add(R.id.framelayout, to, tag).commit();
            } else {
                transaction.hide(currentFragment).show(to).commit();
            }
            // Updated at once, although commit only schedules the transaction to run later.
            currentFragment = to;
        }
    }

    /**
     * 将所有图标设置为默认的图标
     */
    private void resetToDefaultIcon() {
        //获取每一项
        MenuItem bottomHome = bottomNavigationItemView.getMenu().findItem(R.id.bottom_home);
        // findItem returns null for the shop or communication item when init removed it, which is
        // why every item is null-checked below.
        MenuItem bottomClassCircle = bottomNavigationItemView.getMenu().findItem(R.id.bottom_communication);
        MenuItem bottomCourse = bottomNavigationItemView.getMenu().findItem(R.id.bottom_lesson_plan);
        MenuItem bottomShop = bottomNavigationItemView.getMenu().findItem(R.id.bottom_shop);
        MenuItem bottomMe = bottomNavigationItemView.getMenu().findItem(R.id.bottom_me);

        //将需要处理的每一项设置为灰色的图标
        if (bottomHome != null) {
            bottomHome.setIcon(R.drawable.tab_home_gray);
        }
        if (bottomClassCircle != null) {
            bottomClassCircle.setIcon(R.drawable.tab_class_gray);
        }
        if (bottomCourse != null) {
            bottomCourse.setIcon(R.drawable.tab_kj_gray);
        }
        if (bottomShop != null) {
            bottomShop.setIcon(R.drawable.tab_shop_gray);
        }
        if (bottomMe != null) {
            bottomMe.setIcon(R.drawable.tab_my_gray);
        }
    }

    /**
     * 初始化
     */
    private void init() {
        bottomNavigationItemView = findViewById(R.id.bottom_nav);
        // Both flags default to 1; a stored 0 removes the shop or communication tab before any
        // listener or icon setup uses the menu.
        int isShowGift = PreferencesManager.getInstance().getInt("isShowGift", 1);
        int show_jxgt = PreferencesManager.getInstance().getInt("show_jxgt", 1);
        if (isShowGift == 0) {
            bottomNavigationItemView.getMenu().removeItem(R.id.bottom_shop);
        }
        if (show_jxgt == 0) {
            bottomNavigationItemView.getMenu().removeItem(R.id.bottom_communication);
        }
        //设置itemview图标可以改变颜色
        bottomNavigationItemView.setItemIconTintList(null);
        //禁用切换动画
        bottomNavigationItemView.enableAnimation(false);
        //禁用Shifting模式
        bottomNavigationItemView.enableShiftingMode(false);
        //显示大icon和title
        bottomNavigationItemView.enableItemShiftingMode(false);
        bottomNavigationItemView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        content = findViewById(R.id.framelayout);
        // Shared through the static field so removeNeedFragment can work without an activity
        // reference.
        manager = getSupportFragmentManager();
        //设置默认选中第一项
        MenuItem bottomHome = bottomNavigationItemView.getMenu().findItem(R.id.bottom_home);
        if (bottomHome != null) {
            bottomHome.setIcon(R.drawable.tab_home_blue);
        }
        // After the activity is recreated, the fragment manager brings back fragments that were in
        // the frame; removing them avoids duplicates stacked under the new home tab.
        FragmentTransaction restored = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.getId() == R.id.framelayout) {
                restored.remove(fragment);
            }
        }
        // commitNow finishes the removal synchronously, before the new home fragment is added by
        // the asynchronous commit in replace.
        restored.commitNow();
        // Always a fresh instance, so any restored home fragment removed above is never reused.
        home = new HomeFragment();
        replace(home, "first");

    }


    /**
     * Adds rather than replaces and records the fragment as current; the tag "first" differs from
     * the "home" tag switchContent would use.
     */
    private void replace(Fragment from, String tag) {

        transaction = manager.beginTransaction();
        transaction.add(R.id.framelayout, from, tag);
        currentFragment = from;
        transaction.commit();

    }

    /**
     * Removes every tab fragment whose class differs from the current one, using one transaction
     * per fragment; it needs the static manager, so it only works between init and onDestroy.
     */
    public static void removeNeedFragment() {
        // The list is read before any removal runs, and each commit is asynchronous, so the loop
        // walks a fixed snapshot.
        List<Fragment> fragments = manager.getFragments();


        if (currentFragment instanceof HomeFragment) {
            for (int j = 0; j <= fragments.size() - 1; j++) {
                Fragment fragment = fragments.get(j);
                if (fragment instanceof CommunicationFragment || fragment instanceof LessonPlanFragment || fragment instanceof ShopFragment || fragment instanceof MeFragment) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }
            }
        } else if (currentFragment instanceof CommunicationFragment) {
            for (int i = 0; i <= fragments.size() - 1; i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof HomeFragment || fragment instanceof LessonPlanFragment || fragment instanceof ShopFragment || fragment instanceof MeFragment) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }
            }
        } else if (currentFragment instanceof LessonPlanFragment) {
            for (int i = 0; i <= fragments.size() - 1; i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof HomeFragment || fragment instanceof CommunicationFragment || fragment instanceof ShopFragment || fragment instanceof MeFragment) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }
            }
        } else if (currentFragment instanceof ShopFragment) {
            for (int i = 0; i <= fragments.size() - 1; i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof HomeFragment || fragment instanceof LessonPlanFragment || fragment instanceof CommunicationFragment || fragment instanceof MeFragment) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }
            }
        } else if (currentFragment instanceof MeFragment) {
            for (int i = 0; i <= fragments.size() - 1; i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof HomeFragment || fragment instanceof LessonPlanFragment || fragment instanceof ShopFragment || fragment instanceof CommunicationFragment) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }
            }
        }

    }

    /**
     * New intents delivered to this existing instance are ignored, and getIntent keeps returning
     * the one that created it.
     */
    @Override
    protected void onNewIntent(Intent intent) {

    }

    /**
     * eventbus请求权限
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PermissionEvent event) {
        // Grants for RW and CAMERA go to the Me tab fragment, which exists only after that tab has
        // been selected once; CONTACTS only sets a flag.
        if (event.getEventId() == 0) {//已获得权限
            switch (event.getPermission()) {
                case "RW":
                    my.gotoPhoto();
                    break;
                case "CONTACTS":
                    contactsPer = true;
                    break;
                case "CAMERA":
                    my.gotoCamera();
                    break;
            }
        } else {//拒绝权限
            // Only CAMERA and RW denials show an explanation dialog; other denied permissions are
            // ignored here.
            switch (event.getPermission()) {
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
     * Starts a permission request for the tag "RW" or "CAMERA"; the result comes back through
     * Event, except below API 23, where no runtime permission exists and the camera is probed
     * directly.
     */
    public void per(String permission) {
        final MeFragment homeFragment = my;
        if (permission.equals("RW")) {
                // RW asks only for READ_EXTERNAL_STORAGE, under the tag that Event matches.
                requestMyPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "RW");

        } else if (permission.equals("CAMERA")) {
            if (Build.VERSION.SDK_INT>=23){
                requestMyPermission(Manifest.permission.CAMERA, "CAMERA");
            }else{
                boolean cameraIsCanUse = PermissionUtil.cameraIsCanUse();
                if (cameraIsCanUse) {
                    homeFragment.gotoCamera();
                } else {
                    PermissionPopUtil.showCameraPermissionDialog(this);
                }
            }

        }

    }



    /**
     * Starting at 1 ms makes the first back press always more than 2000 ms after it, so that press
     * only shows the toast.
     */
    private long firstTime = 1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press, not only back, stores the current time.
        PreferencesManager.getInstance().putLong("currtime", System.currentTimeMillis());
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            long secondTime = System.currentTimeMillis();
            // Example: presses at t and t+1500 give 1500, which is not over 2000, so the app
            // closes; a second press at t+2500 shows the toast again and restarts the window.
            if (secondTime - firstTime > 2000) {
                showCenterToastCenter("再按一次退出程序");
                firstTime = secondTime;
                // Consuming the first press keeps the activity from finishing.
                return true;
            } else {
                // After closing everything, control falls through to the default key handling
                // below.
                AppManager.getAppManager().finishAllActivity();
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag here means a later onResume runs no check unless a dialog button has
        // set it again.
        version_flag = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (version_flag) {
            version_flag = false;
            checkVersion(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(installedReceiver);
        // A newer instance may already have put its own manager in the static field; clearing only
        // when it is still ours leaves that instance's state intact.
        if (manager == getSupportFragmentManager()) {
            manager = null;
            currentFragment = null;
        }
    }

    /**
     * 版本更新
     *
     * @param context
     */
    @Override
    public void checkVersion(final Context context) {
        // Sends the installed version code with version_type 2; only an "ok" response with
        // is_update 1 or 2 shows the dialog, any other is_update stores check_version false, and a
        // non-ok response changes nothing.
        Map<String, String> params = new HashMap<>();//请求参数键值对
        params.put("version_code", Util.getVersionCode(context));
        params.put("version_type", "2");
        OkHttpManager.getInstance().postRequest(this, Base_url_config+"/api/version_check/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String o) {
                Gson gson = new Gson();
                VersionResultBean checkVersonBean = gson.fromJson(o, VersionResultBean.class);
                if (checkVersonBean.getResponse().equals("ok")) {
                    if (checkVersonBean.getData().getIs_update() == 1 || checkVersonBean.getData().getIs_update() == 2) {
                        showVersionDialog(com.sybelia.model_ws.activity.main.MainWsActivity.this, checkVersonBean, checkVersonBean.getData().getIs_update());
                        PreferencesManager.getInstance().putBoolean("check_version", true);
                    } else {
                        PreferencesManager.getInstance().putBoolean("check_version", false);
                    }
                }

            }
            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, params);
    }

    /**
     * 版本更新弹框
     *
     * @param context
     * @param checkVersonBean
     */
    @Override
    public void showVersionDialog(Context context, VersionResultBean checkVersonBean, int is_Update) {
        // The builder already makes the dialog non-cancelable, so for is_Update 2 the real
        // difference is the hidden cancel button.
        final AlertDialog dialog = new AlertDialog.Builder(context, com.sybelia.model_common.R.style.MyDialog)
                .setCancelable(false).create();
        // Shown before setContentView, because the custom layout is put straight into the dialog's
        // window.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);    //此处可以设置dialog显示的位置

        View view = View.inflate(context, com.sybelia.model_common.R.layout.dialog_version, null);
        window.setContentView(view);    //将自定义布局加入dialog
        dialog.setCanceledOnTouchOutside(false);
        TextView mTvContent = view.findViewById(com.sybelia.model_common.R.id.tv_content);
        TextView cancel = view.findViewById(com.sybelia.model_common.R.id.cancel);
        TextView ok = view.findViewById(com.sybelia.model_common.R.id.ok);

        TextView title = view.findViewById(R.id.tv_title);
        View line = view.findViewById(R.id.line);
        if (is_Update == 2) {//强制更新
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            cancel.setVisibility(View.GONE);
            // Hiding the divider together with cancel leaves a single full-width update button.
            line.setVisibility(View.GONE);

        }
        title.setText(checkVersonBean.getData().getTitle());
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvContent.setText(checkVersonBean.getData().getContent());

        cancel.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                version_flag = true;
                // Stores the time the user postponed the update.
                PreferencesManager.getInstance().putLong("currtime", System.currentTimeMillis());
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {//更新
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                version_flag = true;
                // Dismisses before the download starts, because the progress HUD takes over the
                // screen.
                progress(checkVersonBean);
            }
        });
    }

    /**
     * 下载文件的动画
     */
    private void progress(VersionResultBean checkVersonBean) {
        // The HUD cannot be cancelled, so only the download observer's onError or the delayed
        // installer step dismisses it.
        BarView barView = new BarView(this);
        hud = KProgressHUD.create(this)
                .setCustomView(barView)
                .setLabel("正在下载")
                .setCancellable(false)
                .setMaxProgress(100)
                .show();
        xiazaiAPK(checkVersonBean, hud);


    }

    private File downloadFile;

    /**
     * From Android N on, file URIs handed to another app throw, so the APK is shared through the
     * FileProvider with a read grant; older versions use a plain file URI.
     */
    private void openFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uriForFile = FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags first and addFlags second, so both the new-task flag and the read grant are
            // kept.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    /**
     * 下载apk
     *
     * @param mCheckVersonBean
     */
    private void xiazaiAPK(final VersionResultBean mCheckVersonBean, final KProgressHUD hud) {

        // Progress, failure and completion of the download all arrive through this observer.
        DownloadManager.getInstance().download(mCheckVersonBean.getData().getDownload_url(), new DownLoadObserver() {
            @Override
            public void onNext(DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);


                double progress = downloadInfo.getProgress();
                double total = downloadInfo.getTotal();
                // Divides as doubles and rounds up, so 512 of 2048 bytes gives 25 and 1 of 3 gives
                // 34 rather than 33.
                int v = (int) Math.ceil(progress / total * 100);

                hud.setProgress(v);


            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hud.dismiss();
                showCenterToastCenter("网络不可用，请检查网络");


            }

            @Override
            public void onComplete() {


                // downloadInfo here is the observer's own field, since neither this method nor the
                // activity declares one.
                if (downloadInfo != null) {
                    // Kept on the activity so BootReceiver can delete the APK once a package is
                    // added.
                    downloadFile = downloadInfo.getFile();
                    // A Handler built without a Looper binds to the thread calling onComplete, and
                    // that thread opens the installer one second later.
                    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            openFile(downloadInfo.getFile());

                            hud.dismiss();


                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 1000);
                }


            }
        });


    }


    /**
     * Every package-added broadcast, whatever package it names, deletes the last downloaded APK if
     * there is one.
     */
    public class BootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                if (downloadFile != null) downloadFile.delete();
            }
        }
    }


}
