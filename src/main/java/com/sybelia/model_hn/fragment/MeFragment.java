/*
 * Builds the user's profile screen: it loads the account profile, caches its fields and platform
 * switches in PreferencesManager, and routes taps to the profile, password, feedback, update,
 * service, settings, logout, avatar and gift-shop flows. Results from the avatar flow come back
 * through onActivityResult, and chained requests (camera or gallery, then crop, then file upload,
 * then saving the portrait URL) pass data along that path. Taps on the avatar and on service post
 * a Handler message 100 ms later, and the popup is opened from handleMessage. The version flow
 * saves the "check_version" and "is_check_version" flags, downloads the APK with either a blocking
 * progress HUD or a notification, and launches the installer. The gift-shop dialog asks for an SMS
 * code, runs a 60-second resend countdown on a Chronometer, and opens the gift page once the code
 * is verified.
 */
package com.sybelia.model_hn.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.WebDetailActivity;
import com.sybelia.model_hn.bean.CommitClassBean;
import com.sybelia.model_hn.bean.VerifyCodeBean;
import com.sybelia.model_hn.view.VerificationCodeViewNew;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.bean.UpLoadResultBean;
import com.sybelia.model_lib.bean.UpLoadResultBeanObject;
import com.sybelia.model_lib.bean.UserResultBean;
import com.sybelia.model_lib.bean.VersionResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.FileUtils;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.NotificationHelper;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PermissionUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.ToastUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.imagepicker.util.ProviderUtil;
import com.sybelia.model_lib.tools.update.DownLoadObserver;
import com.sybelia.model_lib.tools.update.DownloadInfo;
import com.sybelia.model_lib.tools.update.DownloadManager;
import com.sybelia.model_lib.view.BarView;
import com.sybelia.model_lib.view.Loading_view;
import com.sybelia.model_lib.view.portrait.CircleImageView;
import com.sybelia.model_lib.view.portrait.ClipImageActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the single click listener for every clickable row on this screen, and onClick tells them
 * apart by view id.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvUserName;
    private ImageView ivVersionDot;
    private TextView tvVersion;
    private CircleImageView userImage;
    private LinearLayout layout_shop;
    /**
     * Request codes 100 to 102 are matched again in onActivityResult, one for each step of the
     * avatar flow: capture, pick, crop.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;
    /**
     * OPENXC and LXKF are not activity request codes. They are Handler message "what" values, read
     * by handleMessage at the end of the class.
     */
    private static final int OPENXC = 103;
    private static final int LXKF = 104;
    /**
     * Set in onAttach. It is used for the window dimming, the UI-thread hops, the toasts and
     * finishing on logout.
     */
    private MainHnActivity activity;
    /**
     * The file the camera is told to write into. onActivityResult reads it back for
     * REQUEST_CAPTURE, so it must survive until the camera returns.
     */
    private File tempFile;
    /**
     * The masked form of photo shown in the shop dialog title, for example "13812345678" becomes
     * "138****5678".
     */
    private String maskNumber;
    private String photo;
    private AlertDialog mAlertDialog;
    /**
     * Only created for a forced update (is_open == 2). The download callbacks touch it only in
     * that case.
     */
    KProgressHUD hud;
    private NotificationHelper notificationHelper;
    private final int REQUEST_INSTALL = 10006;
    private RefreshLayout refreshLayout;
    /**
     * Passed to LoadCallBack on every profile request, and set to false after the first successful
     * load, so later refreshes build their callback with false.
     */
    private boolean isfirst = true;
    private NotificationManager notificationManager;
    private Notification notification;
    private Chronometer chronometer;
    private final int NotificationID = 1;
    private TextView tvGetCode;
    private TextView tip;
    /**
     * The latest SMS code typed in the shop dialog. The code view's listeners update it on every
     * change, and verifyCode sends it.
     */
    private String code;
    /**
     * The gift-shop dialog is kept in a field so showShopDialog can refuse to open a second one,
     * and verifyCode can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * The last percentage sent to the notification. It lets onNext skip repeated updates with the
     * same value.
     */
    private  int oldProgress=0;

    /*下载完后的安装包文件*/
    private File downloadFile;
    public static final int DOWN_LOADING = 2;
    private NotificationCompat.Builder builder;
    /**
     * Seconds left before the "get code" button becomes usable again. doCountdown sets it, and
     * each Chronometer tick lowers it by one.
     */
    private int countdownNum = 0;//倒计时秒数

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes MainHnActivity the required host. Attaching to any other activity throws
        // ClassCastException here.
        activity = (MainHnActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here is what lets Event receive posted strings while the view exists.
        EventBus.getDefault().register(this);
        // The inherited view field must be set before initView, because every findViewById there
        // reads from it.
        view = inflater.inflate(R.layout.fragment_me, container, false);
        initView();
        return view;
    }

    /**
     * Runs on the main thread. For the string "show_gift" it runs initView again, which re-reads
     * the gift switch, rebinds the listeners and reloads the profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String aa) {
        if (aa.equals("show_gift")) {
            initView();
        }

    }

    /**
     * Binds every view and listener and then starts the first profile request. Running it again is
     * harmless, because the same views are found again and their listeners are replaced.
     */
    private void initView() {

        userImage = view.findViewById(R.id.userImage);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvVersion = view.findViewById(R.id.tv_version);
        ivVersionDot = view.findViewById(R.id.iv_version_dot);
        LinearLayout layoutChangeName = view.findViewById(R.id.layout_change_name);
        LinearLayout layoutChangePassword = view.findViewById(R.id.layout_change_password);
        LinearLayout layoutClassManage = view.findViewById(R.id.layout_class_manage);
        LinearLayout layoutFeedback = view.findViewById(R.id.layout_feedback);
        LinearLayout layoutCheckVersion = view.findViewById(R.id.layout_check_version);
        LinearLayout layoutService = view.findViewById(R.id.layout_service);
        LinearLayout layoutSetting = view.findViewById(R.id.layout_setting);
        // The gift shop row is shown when "isShowGift_new" is 1 or has never been stored, and
        // hidden for any other value.
        int isShowGift = PreferencesManager.getInstance().getInt("isShowGift_new", 1);//0 关闭
        layout_shop = view.findViewById(R.id.layout_shop);

        if (isShowGift == 1) {
            layout_shop.setVisibility(View.VISIBLE);
        } else {
            layout_shop.setVisibility(View.GONE);
        }


        Button btnQuit = view.findViewById(R.id.btn_quit);
        refreshLayout = view.findViewById(R.id.refresh);

        userImage.setOnClickListener(this);
        layoutChangeName.setOnClickListener(this);
        layoutChangePassword.setOnClickListener(this);
        layoutClassManage.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        layoutCheckVersion.setOnClickListener(this);
        layoutService.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
        layoutSetting.setOnClickListener(this);
        layout_shop.setOnClickListener(this);

        chronometer = view.findViewById(R.id.chronometer);
        // Each Chronometer tick, about once a second while it runs, drives the countdown text on
        // the shop dialog's button.
        chronometer.setOnChronometerTickListener(chronometer ->  countDownTime());
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Only pull-to-refresh is used here. It calls getData, which ends the refresh animation on
        // both success and error.
        refreshLayout.setEnableLoadmore(false);

        getData();
        // Created after getData is started. The update flow needs this helper for its notification
        // progress, and it null-checks it on error and completion.
        notificationHelper = new NotificationHelper(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills the name from the cache first, so the last known name shows before any profile
        // response arrives.
        String pserName = PreferencesManager.getInstance().getString("UserName", "");
        tvUserName.setText(pserName);

        // "check_version" drives the red dot next to the version row. checkVersion sets it true
        // when an update exists and false when none does.
        boolean flags = PreferencesManager.getInstance().getBoolean("check_version", false);
        boolean flag = PreferencesManager.getInstance().getBoolean("flags_tea", false);
        if (flags) {
            ivVersionDot.setVisibility(View.VISIBLE);
        } else {
            ivVersionDot.setVisibility(View.INVISIBLE);
        }
        // A true "flags_tea" flag makes every resume reload the profile.
        if (flag) {
            getData();
        }


    }

    private void getData() {
        // Fetches the account profile. Every field written to PreferencesManager below is read
        // elsewhere, for example "upLoadKey" is read by uploadPortrait and "UserName" by onResume.
        OkHttpManager.getInstance().getRequest(getContext(), Base_url + "/account/profile/", new LoadCallBack<String>(getContext(),isfirst) {
            @Override
            protected void onSuccess(Call call, Response response, String json) {
                Gson gson = new Gson();
                UserResultBean resultBean = gson.fromJson(json, UserResultBean.class);
                // Only an "ok" response updates the UI and the cache. For any other value the
                // refresh spinner is not stopped here.
                if (resultBean.getResponse().equals("ok")) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    }
                    isfirst=false;
                    PreferencesManager.getInstance().putString("platform_ids", "" + resultBean.getData().getPlatform_id());
                    int show_gift = resultBean.getData().getPlatform_config().getShow_gift();
                    PreferencesManager.getInstance().putInt("isShowGift", show_gift);
                    int unit = resultBean.getData().getPlatform_config().getShow_unit();
                    PreferencesManager.getInstance().putInt("show_unit", unit);
                    int unit_open = resultBean.getData().getPlatform_config().getShow_unit_open();
                    PreferencesManager.getInstance().putInt("show_unit_open",unit_open);
                    int unit_wm = resultBean.getData().getPlatform_config().getShow_unit_wm();
                    PreferencesManager.getInstance().putInt("show_unit_wm", unit_wm);
                    PreferencesManager.getInstance().putString("upLoadKey", resultBean.getData().getUpload_key());
                    tvUserName.setVisibility(View.VISIBLE);
                    tvVersion.setVisibility(View.VISIBLE);
                    String version = Util.getAppVersion(MeFragment.this.getContext());
                    tvVersion.setText("当前版本号" + version);
                    tvUserName.setText(resultBean.getData().getReal_name());
                    // Glide needs a live context. After the fragment is detached, getContext
                    // returns null and the portrait load is skipped.
                    if(getContext()!=null){
                        Glide.with(MeFragment.this.getContext())
                            .load(Util.buildGlideUrl(resultBean.getData().getPortrait())).dontAnimate()
                            .placeholder(R.drawable.my_photo_default)
                            .into(userImage);
                    }

                    PreferencesManager.getInstance().putString("UserName", resultBean.getData().getReal_name());
                    PreferencesManager.getInstance().putString("phone", resultBean.getData().getPhone());
                    PreferencesManager.getInstance().putString("default_sid", "" + resultBean.getData().getSid());
                    PreferencesManager.getInstance().putString("user_type", "" + resultBean.getData().getUser_type());
                    // Builds a unit list without duplicates for the "unit_ids" JSON. The check
                    // relies on CommitClassBean's equals, so two units with the same name and
                    // class id are stored once.
                    List<CommitClassBean> list = new ArrayList<>();
                    for (int i = 0; i < resultBean.getData().getUnits().size(); i++) {
                        CommitClassBean bean = new CommitClassBean();
                        bean.setUnit_name(resultBean.getData().getUnits().get(i).getUnit_name());
                        bean.setUnit_class_id(resultBean.getData().getUnits().get(i).getUnit_class_id());
                        if (!list.contains(bean)) {
                            list.add(bean);
                        }
                    }
                    PreferencesManager.getInstance().putString("unit_ids", gson.toJson(list));

                    // An account with no units is sent to the "/app/addClass" route on every
                    // successful profile load until it has one.
                    if (resultBean.getData().getUnits().size() == 0) {
                        ARouter.getInstance().build("/app/addClass").navigation();
                    }

                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception msg) {
                // A failed request must also end the pull-to-refresh animation, or the header
                // would keep spinning.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                ToastUtils.showToast(activity, "网络不可用，请检查网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_change_name) {
            ARouter.getInstance().build("/common/modifyName").navigation();
        } else if (id == R.id.layout_change_password) {
            ARouter.getInstance().build("/common/modifyPassword").navigation();
        } else if (id == R.id.layout_feedback) {
            ARouter.getInstance().build("/common/feedback").navigation();
        } else if (id == R.id.layout_check_version) {
            // The default is true, so the server check runs only after something has stored false.
            // While a download is in progress the flag stays true and the tap only shows the
            // download-in-progress toast.
            boolean check_version = PreferencesManager.getInstance().getBoolean("is_check_version", true);
            if (!check_version) {
                checkVersion(getContext());
            } else {
                showCenterToastCenter("正在下载升级，请查看通知栏进度......");
            }
        } else if (id == R.id.layout_service) {

            // The permission request is made before the double-click guard, so it is sent even on
            // a tap that the guard then drops.
            requestMyPermission(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.CALL_PHONE});
            if (!Util.isFastDoubleClick()) {
                MainHnActivity.removeNeedFragment();
                // The popup is opened from handleMessage 100 ms later, not directly in this click.
                handler.sendEmptyMessageDelayed(LXKF, 100);
            }
        } else if (id == R.id.btn_quit) {
            showQuitDialog(getContext());
        } else if (id == R.id.userImage) {
            if (!Util.isFastDoubleClick()) {
                // A camera that cannot be used only brings up the permission prompt. The avatar
                // popup is still scheduled below.
                if (!PermissionUtil.cameraIsCanUse()) {
                    PermissionPopUtil.showCameraPermissionDialog_ask(getActivity());
                }
                MainHnActivity.removeNeedFragment();
                handler.sendEmptyMessageDelayed(OPENXC, 100);
            }
        } else if (id == R.id.layout_setting) {
            Intent intent = new Intent(getActivity(), WebDetailActivity.class);
            // Settings is a web page opened in WebDetailActivity, built from the wap base with
            // type=1.
            intent.putExtra("detail_url", wap + "/security_info/setting/?type=1");
            startActivity(intent);
        } else if (id == R.id.layout_shop) {
            if (!Util.isFastDoubleClick()) {
                showShopDialog(getActivity());
            }
        }

    }

    /**
     * Sends code type "4" to the SMS endpoint. Any successful response starts the 60-second
     * countdown without parsing the body.
     */
    private void getMessageCode() {
        Map<String, String> map = new HashMap<>();
        map.put("code_type", "4");
        OkHttpManager.getInstance().postRequest(getActivity(), Base_url + "/sms/send_code/", new LoadCallBack<String>(getActivity(), false) {


            @Override
            protected void onSuccess(Call call, Response response, String json) {
                doCountdown();
            }

            @Override
            protected void onError(Call call, int errorCode, Exception msg) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, map);
    }

    private void verifyCode() {
        Map<String, String> map = new HashMap<>();
        map.put("code_type", "4");
        map.put("code", code);
        // Sends the typed code with the same code type "4" used when it was requested.
        OkHttpManager.getInstance().postRequest(getActivity(), Base_url + "/sms/verify_code/", new LoadCallBack<String>(getActivity(), false) {
            @Override
            protected void onSuccess(Call call, Response response, String json) {
                VerifyCodeBean resultBean = new Gson().fromJson(json, VerifyCodeBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    // On a verified code the countdown is stopped first, then the gift page is
                    // opened and the dialog closed.
                    chronometer.stop();
                    Intent intent = new Intent(MeFragment.this.getActivity(), WebDetailActivity.class);
                    intent.putExtra("detail_url", Base_url_shop + "/gift");
                    MeFragment.this.startActivity(intent);
                    dialog.dismiss();
                } else {
                    // Any non-"ok" response keeps the dialog open and shows the wrong-code hint,
                    // so the user can retry.
                    tip.setText("验证码输入不正确");
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception msg) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, map);
    }

    public void showShopDialog(Context context) {
        // Returns early while a shop dialog is already showing, so fast repeated taps cannot stack
        // dialogs.
        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
        }

        // Not cancelable, so back and outside taps do nothing. Only the cancel button or a
        // verified code closes it.
        dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(false).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_shop, null);
        window.setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the code input inside an
        // AlertDialog window.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvGetCode = view.findViewById(R.id.get_code);
        tip = view.findViewById(R.id.tip);
        VerificationCodeViewNew codeViewNew = view.findViewById(R.id.code);
        Button cancel = view.findViewById(R.id.cancel);
        Button ok = view.findViewById(R.id.ok);
        // Reads the cached teacher phone. substring(7) needs at least seven characters, and the
        // masking keeps the first three and everything from index 7 on.
        photo = PreferencesManager.getInstance().getString("teacher_phone", "");
        maskNumber = photo.substring(0, 3) + "****" + photo.substring(7);

        tvTitle.setText("您的手机号为" + maskNumber + "，请获取并输入验证码，验证成功后方可进入“服务”");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });
        // Both callbacks store the current text, so code always holds what is on screen when OK is
        // pressed.
        codeViewNew.setOnCodeFinishListener(new VerificationCodeViewNew.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                LogUtils.showLog("content==" + content);
                code = content;
            }

            @Override
            public void onComplete(View view, String content) {
                code = content;
            }
        });
        ok.setOnClickListener(v -> {

            // Checks in order: an empty or missing code, then fewer than six characters, and only
            // then calls the server. For example, "12345" shows the wrong-code hint without a
            // request.
            if (code == null || code.isEmpty()) {
                tip.setText("请输入验证码");
            } else if (code.length() < 6) {
                tip.setText("验证码输入不正确");
            } else {
                verifyCode();
            }

        });
        // A tap can request a new code only while the button is enabled. doCountdown disables it
        // and resetSendBtn enables it again.
        tvGetCode.setOnClickListener(v -> {
            getMessageCode();
        });
    }


    /**
     * Starts a 60-second lockout, and the Chronometer ticks then call countDownTime.
     */
    private void doCountdown() {
        countdownNum = 60;
        tvGetCode.setEnabled(false);
        tvGetCode.setFocusable(false);
        chronometer.start();
    }

    /**
     * Runs once per tick. Starting from 60, the ticks show 60 down to 1 while decrementing, and
     * the tick after the count reaches 0 resets the button and stops the Chronometer.
     */
    private void countDownTime() {

        if (countdownNum <= 0) {
            resetSendBtn();
            return;
        }

        String text = countdownNum + "秒后可再次点击";
        String content = text;
        tvGetCode.setText(content);
        tvGetCode.setTextColor(getResources().getColor(R.color.reset_color));
        --countdownNum;

    }

    /**
     * Ends the countdown. It restores the button's text, color and clickability and stops the
     * ticks.
     */
    private void resetSendBtn() {
        tvGetCode.setText("重新获取验证码");
        tvGetCode.setTextColor(getResources().getColor(R.color.themeColor));
        tvGetCode.setEnabled(true);
        chronometer.stop();
    }

    /**
     * 头像
     */
    private void uploadHeadImage() {
        // Shows a bottom sheet with camera, album and cancel choices, and dims the host window
        // while it is open.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_me_popwindow, null);
        TextView btnCamera = contentView.findViewById(R.id.btn_camera);
        TextView btnPhoto = contentView.findViewById(R.id.btn_photo);
        TextView btnCancel = contentView.findViewById(R.id.btn_cancel);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置动画
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);

        //点击外部popueWindow消失
        popupWindow.setOutsideTouchable(true);
        // A focusable popup with a background drawable is what lets back presses and outside taps
        // dismiss it.
        popupWindow.setFocusable(true);
        //设置背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_me, null);

        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        //设置背景变暗
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Dims the whole activity window to half opacity. The dismiss listener sets it back to 1,
        // whichever way the popup closes.
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        //设置背景变亮
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        //相机
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes "CAMERA" or "RW" to the host activity's per method, then closes the
                // sheet.
                activity.per("CAMERA");
                popupWindow.dismiss();
            }
        });
        //相册
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.per("RW");
                popupWindow.dismiss();
            }
        });
        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    public void gotoPhoto() {
        // Opens a chooser over the media-store image picker. The selected URI comes back under
        // REQUEST_PICK.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intentFromGallery, "请选择图片"), REQUEST_PICK);
    }

    public void gotoCamera() {
        // Gives each capture a new file named by the current time in milliseconds, for example
        // 1700000000000.jpg, in an "image" folder on external storage.
        tempFile = new File(FileUtils.checkDirPath(Environment.getExternalStorageDirectory()
                .getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        LogUtils.showLog(tempFile.getPath());
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //判断7.0android系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(getContext(), ProviderUtil.getFileProviderName(getContext()), tempFile);
            // Grants read and write access on that URI to every activity that can handle the
            // capture intent, so whichever camera app runs can write the photo.
            List<ResolveInfo> resInfoList = activity.getPackageManager()
                    .queryIntentActivities(intentFromCapture, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName
                        , contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            // Older versions take the plain file URI of tempFile directly.
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intentFromCapture, REQUEST_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) { // 判断请求码
            case REQUEST_CAPTURE:
                if (resultCode == Activity.RESULT_OK) { // 如果返回码是可以用的
                    // The camera wrote into tempFile through EXTRA_OUTPUT, so the crop is started
                    // from that file, not from the result intent.
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;
            case REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    gotoClipActivity(intent.getData());
                }
                break;
            case REQUEST_CROP_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop screen returns the cropped image's URI in the result data, and a
                    // missing URI ends the flow quietly.
                    Uri uri = intent.getData();
                    if (uri == null) {
                        return;
                    }
                    // The cropped bitmap is shown at once, before the upload finishes. If the
                    // upload fails, getData reloads the server's portrait.
                    String filePath = FileUtils.getRealFilePathFromUri(getContext(), uri);
                    Bitmap bitMap = BitmapFactory.decodeFile(filePath);
                    userImage.setImageBitmap(bitMap);

                    //上传头像
                    uploadPortrait(new File(filePath));
                }
                break;
        }
    }

    //打开截图界面
    public void gotoClipActivity(Uri uri) {
        // A null URI, for example a pick that returned no data, is dropped before the crop screen
        // is started.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, ClipImageActivity.class);
        // Opens the crop screen with the extra "type" set to "1". The result comes back under
        // REQUEST_CROP_PHOTO.
        intent.putExtra("type", "1");
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    private void customerService() {
        // Uses the cached "servicePhone", or the built-in fallback when none is stored. The same
        // value is shown on the button and dialed.
        String servicePhone = PreferencesManager.getInstance().getString("servicePhone", "12345678");
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_service, null);
        TextView btnCallPhone = contentView.findViewById(R.id.btn_call_phone);
        TextView btnCancel = contentView.findViewById(R.id.btn_cancel);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置动画
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        //点击外部popueWindow消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_me, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        btnCallPhone.setText("拨打" + servicePhone);
        //拨打热线
        btnCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the number to the dialer and closes the sheet. The dismiss listener then
                // restores the window brightness.
                callPhone(servicePhone);
                popupWindow.dismiss();
            }
        });
        //设置背景变暗
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        //设置背景变亮
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        //取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * 拨打电话
     */
    private void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in. The user still has to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 退出登录的提示
     */

    public void showQuitDialog(Context context) {
        // A local dialog, separate from the shop dialog field, and cancelable by back or an
        // outside tap.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_quit, null);
        window.setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView ok = view.findViewById(R.id.ok);
        tvTitle.setText("提示");
        tvContent.setText("确定退出登录吗？");
        cancel.setText("取消");
        ok.setText("确定");
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            // Logging out stores login_state "0", opens the login route and finishes the host
            // activity, in that order.
            PreferencesManager.getInstance().putString("login_state", "0");
            ARouter.getInstance().build("/app/login").navigation();
            activity.finish();
        });
    }

    /**
     * 上传头像
     */

    private void uploadPortrait(File file) {
        // A blocking loading dialog stays up until one of the two upload callbacks dismisses it on
        // the UI thread.
        Loading_view dialog = new Loading_view(getContext(), com.sybelia.model_lib.R.style.CustomDialog);
        dialog.show();
        OkHttpClient client = new OkHttpClient();
        String upLoadKey = PreferencesManager.getInstance().getString("upLoadKey", "");
        // The upload key cached by getData is sent as "upcheck" with upType=portrait. It is empty
        // until a profile load has stored it.
        String url = Base_url_upload_file + "/swf_upload/?upcheck=" + upLoadKey + "&upType=portrait";
        // The file is sent as the raw request body with an octet-stream type, not as a multipart
        // form.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a background thread, so the dialog and the toast are
                // handled on the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        LogUtils.showLog("头像上传失败");
                        ToastUtils.showToast(activity, "网络不可用，请检查网络");
                        // Reloading the profile puts the server's current portrait back in place
                        // of the locally shown bitmap.
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread, and only the parsed bean is passed to
                // the UI thread.
                UpLoadResultBean bean = UpLoadResultBeanObject.getUpLoadResultBean(response.body().string());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // The upload only stores the file. The new portrait URL still has to be
                        // saved to the user record.
                        updatePortraitUrl(bean.file_url);
                        LogUtils.showLog("头像上传成功");
                    }
                });

            }
        });
    }

    private void updatePortraitUrl(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("portrait", url);
        // Saves the uploaded file URL as the user's portrait. Only an "ok" reply shows the
        // server's message.
        OkHttpManager.getInstance().postRequest(getContext(), Base_url + "/user/edit_user/", new LoadCallBack<String>(getContext(), false) {
            @Override
            protected void onSuccess(Call call, Response response, String json) {
                ResultBean resultBean = new Gson().fromJson(json, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    ToastUtils.showToast(activity, resultBean.getMessage());
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception msg) {
                ToastUtils.showToast(activity, "网络不可用，请检查网络");
            }
        }, params);
    }

    /**
     * 检测更新
     */

    private void checkVersion(Context context) {
        Map<String, String> map = new HashMap<>();
        // Sends the installed version code with version type "2". The server's is_update value
        // chooses the branch below.
        map.put("version_code", Util.getVersionCode(context));
        map.put("version_type", "2");
        OkHttpManager.getInstance().postRequest(getActivity(), Base_url_config + "/api/version_check/", new LoadCallBack<String>(getActivity(), false) {
            @Override
            protected void onSuccess(Call call, Response response, String json) {
                VersionResultBean checkVersonBean = new Gson().fromJson(json, VersionResultBean.class);
                Log.e("------", checkVersonBean.toString());
                if (checkVersonBean.getResponse().equals("ok")) {
                    // An is_update of 1 or 2 means an update exists, and 2 is the forced case.
                    // Both set the dot flag and the in-progress flag before the user chooses.
                    if (checkVersonBean.getData().getIs_update() == 1 || checkVersonBean.getData().getIs_update() == 2) {
                        showVersionDialog(getActivity(), checkVersonBean, checkVersonBean.getData().getIs_update());
                        PreferencesManager.getInstance().putBoolean("check_version", true);
                        PreferencesManager.getInstance().putBoolean("is_check_version", true);
                    } else {
                        Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                        PreferencesManager.getInstance().putBoolean("check_version", false);
                        PreferencesManager.getInstance().putBoolean("is_check_version", false);
                    }
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception msg) {
                ToastUtils.showToast(activity, "网络不可用，请检查网络");
            }
        }, map);
    }

    /**
     * //版本更新弹框
     */
    public void showVersionDialog(Context context, VersionResultBean checkVersonBean, int is_open) {
        // The dialog is never cancelable. In the optional case it is closed through the cancel or
        // back buttons, and in the forced case only through OK.
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(false).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_version_new, null);
        window.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView ok = view.findViewById(R.id.ok);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        ImageView backUpdate = view.findViewById(com.sybelia.model_lib.R.id.back_update);
        TextView tv_version = view.findViewById(com.sybelia.model_lib.R.id.tv_version);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_version.setText("最新版本：" + checkVersonBean.getData().getNew_version());
        // A forced update (2) hides both ways out, so the user can only start the download.
        if (is_open == 2) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            cancel.setVisibility(View.GONE);
            backUpdate.setVisibility(View.GONE);
        }
        tvTitle.setText(checkVersonBean.getData().getTitle());
        // The content holds the two characters backslash and n, and they are turned into real line
        // breaks. For example "a\nb" typed as four characters shows on two lines.
        tvContent.setText(checkVersonBean.getData().getContent().replace("\\n", "\n"));
        backUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing records the time in "currtime" and clears "is_check_version", so the
                // version row can start a new check.
                PreferencesManager.getInstance().putLong("currtime", System.currentTimeMillis());
                PreferencesManager.getInstance().putBoolean("is_check_version", false);
                dialog.dismiss();
            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesManager.getInstance().putLong("currtime", System.currentTimeMillis());
                PreferencesManager.getInstance().putBoolean("is_check_version", false);
                dialog.dismiss();
            }

        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the download starts. The toast is shown only for the
                // background, non-forced case.
                dialog.dismiss();
                progress(checkVersonBean, is_open);
                PreferencesManager.getInstance().putLong("currtime", System.currentTimeMillis());
                if (is_open != 2) {
                    showCenterToastCenter("已为您开启后台下载，请查看通知栏进度。");
                }

            }
        });
    }

    private void progress(VersionResultBean checkVersonBean, int is_open) {
        // A forced update blocks the screen with a non-cancelable 0 to 100 progress HUD, while an
        // optional one reports through the notification helper.
        if (is_open == 2) {
            BarView barView = new BarView(getActivity());
            hud = KProgressHUD.create(activity)// 你当前的上下文 activity
                    .setCustomView(barView)// 设置自定义的 View
                    .setLabel("正在下载")// 进度
                    .setCancellable(false)// 是否不能取消：默认是可取消，点击 Dialog 区域外或者返回键取消
                    .setMaxProgress(100)// 百分比的最大进度值
                    .show();
        } else {
            notificationHelper.showNotification();
        }


        // hud is passed whatever the mode, but the callbacks read it only when is_open is 2.
        xiazaiAPK(checkVersonBean, hud, is_open);


    }

    private void openFile(File file) {
        // From Android 7.0 the APK is shared through FileProvider with a read grant, in a new
        // task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(getActivity(), ProviderUtil.getFileProviderName(getActivity()), file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {
            // Older versions pass the file URI directly, with NO_HISTORY set.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    /**
     * Starts the APK download and routes its progress, errors and completion to the HUD or the
     * notification, based on is_open.
     */
    private void xiazaiAPK(VersionResultBean checkVersonBean, KProgressHUD hud, int is_open) {
        //创建下载任务,downloadUrl就是下载链接
        DownloadManager.getInstance().download(checkVersonBean.getData().getDownload_url(), new DownLoadObserver() {

            @Override
            public void onNext(DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);
                //接口回调，下载进度
                double progress = downloadInfo.getProgress();
                double total = downloadInfo.getTotal();
                // Rounds the percentage up. For example, 512 bytes of 2048 gives 25, and 513 of
                // 2048 gives 25.05, which becomes 26.
                int pg = (int) Math.ceil(progress / total * 100);
                if (is_open == 2) {
                    hud.setProgress(pg);
                } else {
                    // Only a change is sent to the notification. A run of 25, 25, 26 updates it
                    // twice.
                    if (pg != oldProgress) {
                        notificationHelper.updateProgress(pg);
                    }
                    oldProgress = pg;
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the HUD and the notification are closed and "is_check_version" is
                // cleared, so the version row can retry.
                if (is_open == 2) {
                    hud.dismiss();
                }
                if (notificationHelper != null) {
                    notificationHelper.cancel();
                }
                PreferencesManager.getInstance().putBoolean("is_check_version", false);
            }

            @Override
            public void onComplete() {
                //下载完成，安装APK
                if (downloadInfo != null) {
                    // This downloadInfo is the observer's own field, not the onNext parameter. A
                    // null value means the installer is never opened.
                    downloadFile = downloadInfo.getFile();

                    // The cleanup and install run after a 1000 ms delay. They close the progress
                    // UI, clear the in-progress flag and open the downloaded file.
                    Handler mHandler=new Handler(){
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            if (is_open == 2) {
                                hud.dismiss();
                            }
                            if (notificationHelper != null) {
                                notificationHelper.cancel();
                            }
                            PreferencesManager.getInstance().putBoolean("is_check_version", false);
                            openFile(downloadInfo.getFile());
                        }
                    };
                    mHandler.sendEmptyMessageDelayed(0,1000);

                }

            }
        });
    }

    /**
     * Runs the popups that onClick posts: OPENXC opens the avatar source sheet and LXKF opens the
     * service sheet. Any other value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OPENXC:
                    uploadHeadImage();
                    break;
                case LXKF:
                    customerService();
                    break;
            }
        }
    };

}
