/*
 * Implements the "me" tab of the main screen: it shows the user's profile, lets the user change
 * the avatar, and routes to account, feedback, subject-switch and logout screens. It also checks
 * for an app update and downloads and installs it. getData fetches the profile, caches many
 * settings in PreferencesManager, and shows or hides rows from platform config flags; onResume and
 * onHiddenChanged refresh from the cache or the server. The avatar flow chains popup, camera or
 * gallery, crop screen, raw upload and a profile edit call through request codes handled in
 * onActivityResult. The update flow chains checkVersion, showVersionDialog, progress, xiazaiAPK
 * and openFile.
 */
package com.sybelia.model_ws.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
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
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.activity.activity.ChangeXkActivity;
import com.sybelia.model_ws.activity.main.MainWsActivity;
import com.sybelia.model_ws.bean.CommitClassBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Fragment that must be attached to a MainWsActivity; it handles every clickable row itself
 * through onClick, switching on the view id.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout layout_change_xueke;
    private MainWsActivity activity;
    private CircleImageView userImage;
    private LinearLayout layoutChangeName;
    private LinearLayout layoutClassManage;
    private LinearLayout layoutChangePassword;
    private LinearLayout layoutFeedback;
    private LinearLayout layoutCheckVersion;
    private Button btnQuit;
    private LinearLayout layoutService;
    private TextView tvUserName;
    private TextView tvVersion;
    private ImageView ivVersionDot;
    /**
     * Request codes for startActivityForResult; onActivityResult matches them to tell gallery,
     * camera and crop results apart.
     */
    private final static int REQUEST_CAPTURE = 100;
    private final static int REQUEST_PICK = 101;
    private final static int REQUEST_CROP_PHOTO = 102;
    /**
     * Message codes for handler: OPENXC opens the avatar source popup and LXKF opens the customer
     * service popup.
     */
    private static final int OPENXC = 103;
    private static final int LXKF = 104;
    /**
     * Photo file created by gotoCamera; onActivityResult reads it back for REQUEST_CAPTURE, so it
     * must be set on this same instance before the camera returns.
     */
    private File tempFile;
    private AlertDialog mAlertDialog;
    private final int REQUEST_INSTALL = 10006;
    /**
     * Set to the finished APK file when the update download completes.
     */
    private File downloadFile;
    KProgressHUD hud;

    /**
     * Keeps the host as MainWsActivity for window dimming, toasts and the per calls; attaching to
     * any other activity type throws ClassCastException at the cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainWsActivity) context;
    }

    /**
     * Inflates into the inherited view field, which initView reads its children from, so the
     * assignment must come before initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_me_ws, container, false);
        initView();
        return view;
    }

    /**
     * Binds the rows, registers this fragment as their click listener and starts the first profile
     * fetch, so every row is wired before data arrives.
     */
    private void initView() {
        userImage = (CircleImageView) view.findViewById(R.id.userImage);
        tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        tvVersion = (TextView) view.findViewById(R.id.tv_version);
        ivVersionDot = (ImageView) view.findViewById(R.id.iv_version_dot);
        layoutChangeName = (LinearLayout) view.findViewById(R.id.layout_change_name);
        layoutChangePassword = (LinearLayout) view.findViewById(R.id.layout_change_password);
        layoutClassManage = (LinearLayout) view.findViewById(R.id.layout_class_manage);
        layoutFeedback = (LinearLayout) view.findViewById(R.id.layout_feedback);
        layoutCheckVersion = (LinearLayout) view.findViewById(R.id.layout_check_version);
        layoutService = (LinearLayout) view.findViewById(R.id.layout_service);
        layout_change_xueke = view.findViewById(R.id.layout_change_xueke);
        layout_change_xueke.setOnClickListener(this);
        btnQuit = (Button) view.findViewById(R.id.btn_quit);
        userImage.setOnClickListener(this);
        layoutChangeName.setOnClickListener(this);
        layoutChangePassword.setOnClickListener(this);
        layoutClassManage.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        layoutCheckVersion.setOnClickListener(this);
        layoutService.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
        getData();
    }

    /**
     * Shows the cached user name at once, before any network reply. The red dot next to the
     * version row follows the check_version flag that checkVersion writes.
     */
    @Override
    public void onResume() {
        super.onResume();
        String userName = PreferencesManager.getInstance().getString("UserName", "");
        tvUserName.setText(userName);
        boolean check_version = PreferencesManager.getInstance().getBoolean("check_version", false);
    
        if (check_version) {
            ivVersionDot.setVisibility(View.VISIBLE);
        } else {
            ivVersionDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passed to LoadCallBack on each profile fetch: true until one response comes back with "ok",
     * false for later fetches.
     */
    private boolean isfirst=true;

    /**
     * Fetches the account profile and, only when the response is "ok", caches its settings,
     * updates the UI and rebuilds the class list; other responses are ignored without any message.
     */
    private void getData() {
        OkHttpManager.getInstance().getRequest(getContext(), Base_url + "/account/profile/", new LoadCallBack<String>(getContext(),isfirst) {
            @Override
            protected void onSuccess(Call call, Response response, String info) {
                //写到preferce sp
                Gson gson = new Gson();
                // The body is parsed as UserResultBean before the response code is checked, so the
                // body must be JSON of that shape.
                UserResultBean userResultBean = gson.fromJson(info, UserResultBean.class);
                if (userResultBean.getResponse().equals("ok")) {
                    // After the first good profile, later refreshes from onHiddenChanged or a
                    // failed upload pass false to LoadCallBack.
                    isfirst=false;
                    //平台id
                    PreferencesManager.getInstance().putString("platform_ids", userResultBean.getData().getPlatform_id() + "");
                    //操作权限 show_sms
                    int show_sms = userResultBean.getData().getPlatform_config().getShow_sms();
                    PreferencesManager.getInstance().putInt("show_sms", show_sms);
                    //任务交流任务中心
                    int show_task_sms = userResultBean.getData().getPlatform_config().getShow_task_sms();
                    PreferencesManager.getInstance().putInt("show_task_sms", show_task_sms);
                    //任务交流--其他教师任务
                    int show_task_other = userResultBean.getData().getPlatform_config().getShow_task_other();
                    PreferencesManager.getInstance().putInt("show_task_other", show_task_other);
                    //评奖评优评语
                    int show_gift = userResultBean.getData().getPlatform_config().getShow_gift();
                    PreferencesManager.getInstance().putInt("isShowGift", show_gift);
                    int show_jxgt = userResultBean.getData().getPlatform_config().getShow_jxgt();
                    PreferencesManager.getInstance().putInt("show_jxgt", show_jxgt);
                    //logout 退出登陆 0隐藏 1显示
                    int show_logout = userResultBean.getData().getPlatform_config().getShow_logout();
                    //change_info 0 修改用户信息按钮隐藏  1显示
                    int show_change_info = userResultBean.getData().getPlatform_config().getShow_change_info();

                    //0隐藏1显示 班级管理
                    int show_unit = userResultBean.getData().getPlatform_config().getShow_unit();
                    //change_sid 是否有换科 1显示0隐藏
                    int showChangeSid = userResultBean.getData().getPlatform_config().getShow_change_sid();
                    //upLoadKey
                    String uploadKey = userResultBean.getData().getUpload_key();
                    PreferencesManager.getInstance().putString("upLoadKey", uploadKey);
                    // Both texts are made visible only after a good profile arrives.
                    tvUserName.setVisibility(View.VISIBLE);
                    tvVersion.setVisibility(View.VISIBLE);
                    // Config flags use 0 for hide and 1 for show; any other value leaves the row
                    // as it was. For example showChangeSid 0 hides the subject-switch row and 2
                    // changes nothing.
                    if(showChangeSid==0){
                        layout_change_xueke.setVisibility(View.GONE);
                    }else if(showChangeSid==1){
                        layout_change_xueke.setVisibility(View.VISIBLE);
                    }
                    if (show_unit == 0) {
                        layoutClassManage.setVisibility(View.GONE);
                    } else if (show_unit == 1) {
                        layoutClassManage.setVisibility(View.VISIBLE);
                    }

                    if (show_logout == 0) {
                        btnQuit.setVisibility(View.GONE);
                    } else if (show_logout == 1) {
                        btnQuit.setVisibility(View.VISIBLE);
                    }

                    // One flag controls both the change-name and change-password rows together.
                    if (show_change_info == 0) {
                        layoutChangeName.setVisibility(View.GONE);
                        layoutChangePassword.setVisibility(View.GONE);
                    } else if (show_change_info == 1) {
                        layoutChangeName.setVisibility(View.VISIBLE);
                        layoutChangePassword.setVisibility(View.VISIBLE);
                    }
                    String versionName = Util.getAppVersion(getContext());
                    tvVersion.setText("当前版本号" + versionName);
                    tvUserName.setText(userResultBean.getData().getReal_name());
                    // Guards the Glide load, since the reply can arrive after the fragment has
                    // detached and getContext returns null; the placeholder shows until the
                    // portrait loads.
                    if (getContext() != null)
                        Glide.with(getContext()).load(Util.buildGlideUrl(userResultBean.getData().getPortrait())).dontAnimate().placeholder(R.drawable.my_photo_default).into(userImage);
                    // Writes the name that onResume reads next time, and the phone, sid and user
                    // type read elsewhere from preferences.
                    PreferencesManager.getInstance().putString("UserName", userResultBean.getData().getReal_name());
                    PreferencesManager.getInstance().putString("phone", userResultBean.getData().getPhone());
                    PreferencesManager.getInstance().putString("default_sid", userResultBean.getData().getSid() + "");
                    PreferencesManager.getInstance().putString("user_type", userResultBean.getData().getUser_type() + "");
                    // Copies each unit's name and class id into CommitClassBean. The contains
                    // check uses CommitClassBean's equals, so duplicates are dropped only as far
                    // as that equality goes.
                    List<CommitClassBean> commitClassBeans = new ArrayList<>();
                    for (int i = 0; i < userResultBean.getData().getUnits().size(); i++) {
                        CommitClassBean commitClassBean = new CommitClassBean();
                        commitClassBean.setUnit_name(userResultBean.getData().getUnits().get(i).getUnit_name());
                        commitClassBean.setUnit_class_id(userResultBean.getData().getUnits().get(i).getUnit_class_id());
                        if (!commitClassBeans.contains(commitClassBean)) {
                            commitClassBeans.add(commitClassBean);
                        }
                    }
                    // The list is stored as a JSON array string under unit_ids, replacing the
                    // previous value even when the list is empty.
                    PreferencesManager.getInstance().putString("unit_ids", gson.toJson(commitClassBeans));
                    // A user with zero units is routed to the add-class screen on every good
                    // profile fetch until a unit exists.
                    if (userResultBean.getData().getUnits().size() == 0) {
                        //没有班级，跳转到添加班级页面
                        ARouter.getInstance().build("/app/addClass").navigation();
                    }
                }
            }

            // Any failure of the profile call only shows a network toast; the cached values stay
            // as they were.
            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                ToastUtils.showToast(activity, "网络不可用，请检查网络");
            }
        });
    }

    /**
     * Dispatches by view id. Most rows route through ARouter paths, while the avatar and service
     * rows defer their popups through handler.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.layout_change_name) {
            ARouter.getInstance().build("/common/modifyName").navigation();
        } else if (i == R.id.layout_change_password) {
            ARouter.getInstance().build("/common/modifyPassword").navigation();
        } else if (i == R.id.layout_feedback) {
            ARouter.getInstance().build("/common/feedback").navigation();
        } else if (i == R.id.layout_check_version) {
            checkVersion(getContext());
        } else if (i == R.id.layout_service) {
            // The service popup opens 100 ms after removeNeedFragment instead of at once;
            // isFastDoubleClick gates repeated taps.
            if (!Util.isFastDoubleClick()) {
                MainWsActivity.removeNeedFragment();
                handler.sendEmptyMessageDelayed(LXKF, 100);
            }
        } else if (i == R.id.btn_quit) {
            showQuitDialog(getContext());
        } else if (i == R.id.layout_change_xueke) {
            // Subject switching opens ChangeXkActivity directly instead of through an ARouter
            // path.
            Intent intent = new Intent(getActivity(), ChangeXkActivity.class);
            startActivity(intent);

        } else if (i == R.id.userImage) {
            // Same deferral as the service row, but the OPENXC message leads to the avatar source
            // popup.
            if (!Util.isFastDoubleClick()) {
                MainWsActivity.removeNeedFragment();
                handler.sendEmptyMessageDelayed(OPENXC, 100);
            }
        }
    }

    /**
     * Shows a bottom popup with camera, gallery and cancel choices. Camera and gallery call the
     * host's per with "CAMERA" or "RW" instead of opening those screens from here.
     */
    private void uploadHeadImage() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_me_popwindow_ws, null);
        TextView btn_camera = inflate.findViewById(R.id.btn_camera);
        TextView btn_photo = inflate.findViewById(R.id.btn_photo);
        TextView btn_cancel = inflate.findViewById(R.id.btn_cancel);

        // Full-width popup; focusable and outside-touchable, so a tap outside or the back key
        // dismisses it and fires the dismiss listener.
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The anchor is a fresh inflation of the fragment layout, used only to place the popup at
        // the screen bottom.
        View rootview = LayoutInflater.from(getContext()).inflate(R.layout.fragment_me_ws, null);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        // Dims the host window to half opacity while the popup shows. The same params object is
        // captured and reset to 1 on dismiss, so every way of closing restores the window.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        // Each choice dismisses the popup after calling per, which also restores the window alpha
        // through the dismiss listener.
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.per("CAMERA");
                popupWindow.dismiss();
            }
        });
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.per("RW");
                popupWindow.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 调用系统图库
     */
    public void gotoPhoto() {
        // Opens a picker over external image media wrapped in a chooser; the chosen image returns
        // under REQUEST_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
    }

    /**
     * 打开相机
     */
    public void gotoCamera() {
        // Creates a timestamp-named jpg in an image folder on external storage; checkDirPath is
        // given the folder path before the file is made.
        tempFile = new File(FileUtils.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        if (Build.VERSION.SDK_INT >= 24) {
            //第二个参数：FileProvider的authority
            Uri contentUri = FileProvider.getUriForFile(getContext(), ProviderUtil.getFileProviderName(getContext()), tempFile);
            //使用ContentProvider时读取URI所指向的相应内容的程序 就获得了对这个URI的临时访问权限
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Grants read and write on the URI to each activity that can handle the capture
            // intent, since the camera app must write the photo into it.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                //读诉某个URI的临时访问权限
                activity.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            //指向FileProvider所共享的路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            // Below API 24 a plain file URI is handed to the camera app.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * Routes each result to the next step: gallery and camera results go to the crop screen, and
     * the crop result is shown and uploaded. Any result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK:// 直接从相册获取
                if (resultCode == Activity.RESULT_OK) {
                    gotoClipActivity(data.getData());
                }
                break;
            case REQUEST_CAPTURE:// 用户点击了从照相机获取
                if (resultCode == Activity.RESULT_OK) {
                    // The camera returns no data Uri here; the photo is read from tempFile, which
                    // the camera wrote through EXTRA_OUTPUT.
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;
            case REQUEST_CROP_PHOTO:// 取得裁剪后的图片
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    // A crop result without a Uri ends the flow with nothing shown or uploaded.
                    if (null == uri) {
                        return;
                    }
                    // Resolves the cropped image to a file path, decodes it as a local preview,
                    // then uploads the same file.
                    String uripath = FileUtils.getRealFilePathFromUri(getContext(), uri);
                    Bitmap bitmap = BitmapFactory.decodeFile(uripath);
                    userImage.setImageBitmap(bitmap);
                    uploadPortrait(new File(uripath));
                }
                break;
        }
    }

    /**
     * 打开截图界面
     */
    public void gotoClipActivity(Uri uri) {
        // Does nothing for a null Uri. Otherwise it starts ClipImageActivity with type "1" and the
        // image as intent data, and the cropped image returns under REQUEST_CROP_PHOTO.
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, ClipImageActivity.class);
        intent.putExtra("type", "1");
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * 在线客服
     */
    private void customerService() {
        // Uses the stored servicePhone, or the literal default when none is stored. The same value
        // labels the button and is dialed.
        final String servicePhone = PreferencesManager.getInstance().getString("servicePhone", "12345678");
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_service_ws, null);
        TextView btn_callPhone = (TextView) inflate.findViewById(R.id.btn_call_phone);
        TextView btn_cancel = (TextView) inflate.findViewById(R.id.btn_cancel);
        final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_me_ws, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        btn_callPhone.setText("拨打" + servicePhone);
        btn_callPhone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callPhone(servicePhone);
                popupWindow.dismiss();
            }
        });
        // Dims the window the same way as the avatar popup; it is set after showAtLocation here,
        // and the dismiss listener restores alpha 1.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 打开拨号界面
     */
    private void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 展示退出对话框
     */
    public void showQuitDialog(Context context) {
        // Builds a cancelable dialog and replaces its window content with dialog_quit after
        // show(). This local dialog is separate from the mAlertDialog field.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(true).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, R.layout.dialog_quit, null);
        window.setContentView(view);
        final TextView tv_title = view.findViewById(R.id.tv_title);
        final TextView tv_content = view.findViewById(R.id.tv_content);
        TextView cancle = view.findViewById(R.id.cancel);
        TextView ok = view.findViewById(R.id.ok);
        tv_title.setText("提示");
        tv_content.setText("确定退出登录吗？");
        cancle.setText("取消");
        ok.setText("确定");
        cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        // Confirming logout writes "0" to login_state, opens the login screen and finishes the
        // host activity. Cancel only closes the dialog.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                PreferencesManager.getInstance().putString("login_state", "0");
                ARouter.getInstance().build("/app/login").navigation();
                activity.finish();
            }
        });
    }

    /**
     * 上传头像文件
     */
    private void uploadPortrait(File file) {
        // Shows a loading dialog, then posts the file as a raw octet-stream body, not a multipart
        // form, with the cached upload key and upType=portrait in the query string.
        final Loading_view dialog = new Loading_view(getContext(), com.sybelia.model_lib.R.style.CustomDialog);
        dialog.show();
        OkHttpClient client = new OkHttpClient();
        // upLoadKey is cached by getData. Before a good profile fetch it is empty, and the request
        // is still sent.
        String upLoadKey = PreferencesManager.getInstance().getString("upLoadKey", "");

        String url = Base_url_upload_file + "/swf_upload/?upcheck=" + upLoadKey + "&upType=portrait";
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/octet-stream");
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_MARKDOWN, file);
        Request request = new Request.Builder()
                .url(url)
                .post(fileBody)
                .build();
        // OkHttp calls back off the main thread, so both outcomes move to the UI thread through
        // runOnUiThread before touching the dialog or views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        LogUtils.showLog("头像上传失败");
                        ToastUtils.showToast(activity, "网络不可用，请检查网络");
                        // After a failure the profile is fetched again, so the server portrait
                        // loaded by Glide replaces the local preview set in onActivityResult.
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the network thread; only the resulting bean is
                // passed to the UI thread.
                String string = response.body().string();
                final UpLoadResultBean upLoadResultBean = UpLoadResultBeanObject.getUpLoadResultBean(string);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // Uploading only stores the file. The returned file_url must then be saved
                        // to the user record through updatePortraitUrl.
                        updatePortraitUrl(upLoadResultBean.file_url);
                        LogUtils.showLog("头像上传成功");
                    }
                });
            }
        });
    }

    /**
     * 上传服务器返回的头像地址
     */
    private void updatePortraitUrl(String file_url) {
        // Posts the new portrait URL to the user edit endpoint and, on "ok", toasts the server's
        // message; a non-ok reply shows nothing.
        Map<String, String> params = new HashMap<>();
        params.put("portrait", file_url);
        OkHttpManager.getInstance().postRequest(getContext(), Base_url + "/user/edit_user/", new LoadCallBack<String>(getContext(), false) {
            @Override
            protected void onSuccess(Call call, Response response, String info) {
                Gson gson = new Gson();
                ResultBean resultReset = gson.fromJson(info, ResultBean.class);
                if (resultReset.getResponse().equals("ok")) {
                    ToastUtils.showToast(activity, resultReset.getMessage());
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                ToastUtils.showToast(activity, "网络不可用，请检查网络");
            }
        }, params);
    }

    /**
     * Runs the deferred popups queued by onClick; message codes other than OPENXC and LXKF are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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

    /**
     * With show/hide fragment switching the fragment is not recreated, so the profile is fetched
     * again each time this tab becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getData();
        }
    }

    /**
     * 检查更新版本
     */

    private void checkVersion(Context context) {
        // Sends the installed version code with version_type "2"; the server decides whether an
        // update applies.
        Map<String, String> param = new HashMap<>();
        param.put("version_code", Util.getVersionCode(context));
        param.put("version_type", "2");
        OkHttpManager.getInstance().postRequest(getActivity(), Base_url_config + "/api/version_check/", new LoadCallBack<String>(getActivity(), false) {
            @Override
            protected void onSuccess(Call call, Response response, String info) {
                Gson gson = new Gson();
                final VersionResultBean checkVersonBean = gson.fromJson(info, VersionResultBean.class);
                if (checkVersonBean.getResponse().equals("ok")) {
                    // is_update 1 is an optional update and 2 a forced one. Both show the dialog
                    // and set check_version, which makes onResume show the red dot. Any other
                    // value clears the flag, and a non-ok response leaves it unchanged.
                    if (checkVersonBean.getData().getIs_update() == 1 || checkVersonBean.getData().getIs_update() == 2)
                        //升级提示类型(1-有新版本不强制升级, 2-强制升级更新)
                    {
                        showVersionDialog(getActivity(), checkVersonBean, checkVersonBean.getData().getIs_update());
                        PreferencesManager.getInstance().putBoolean("check_version", true);
                    } else {
                        PreferencesManager.getInstance().putBoolean("check_version", false);
                    }
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                ToastUtils.showToast(activity, "网络不可用，请检查网络");
            }
        }, param);
    }

    public void showVersionDialog(Context context, VersionResultBean versionResultBean, int isUpdate) {
        // The dialog never closes on back or outside touch, so only its buttons close it.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(context, com.sybelia.model_common.R.style.MyDialog).setCancelable(false).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(context, com.sybelia.model_common.R.layout.dialog_version, null);
        window.setContentView(view);
        mAlertDialog.setCanceledOnTouchOutside(false);
        TextView content = view.findViewById(com.sybelia.model_common.R.id.tv_content);
        TextView cancle = view.findViewById(com.sybelia.model_common.R.id.cancel);
        TextView ok = view.findViewById(com.sybelia.model_common.R.id.ok);
        TextView title = view.findViewById(R.id.tv_title);
        View line = view.findViewById(R.id.line);
        // For a forced update the cancel button and its divider are hidden, leaving the download
        // button as the only way out.
        if (isUpdate == 2) {
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.setCancelable(false);
            cancle.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        title.setText(versionResultBean.getData().getTitle());
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        content.setText(versionResultBean.getData().getContent());
        cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel records the current time under currtime before closing the dialog.
                PreferencesManager.getInstance().putLong("currtime", System.currentTimeMillis());
                mAlertDialog.dismiss();
            }
        });
        // Confirming closes the dialog and starts the download with its progress display.
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mAlertDialog.dismiss();
                progress(versionResultBean);
            }
        });
    }

    /**
     * Creates a non-cancellable HUD with a BarView and maximum 100, matching the 0 to 100
     * percentage xiazaiAPK feeds it, then starts the download. The HUD is kept in the hud field.
     */
    private void progress(VersionResultBean checkVersonBean) {
        BarView pieView = new BarView(getActivity());
        hud = KProgressHUD.create(activity)
                .setCustomView(pieView)
                .setLabel("正在下载")
                .setCancellable(false)
                //进度条的最大值
                .setMaxProgress(100)
                .show();

        xiazaiAPK(checkVersonBean, hud);
    }

    /**
     * 安装
     */

    private void openFile(File file) {

        // From API 24 the APK is handed to the installer as a FileProvider content URI with a read
        // grant. Older versions use a file URI with NO_HISTORY.
        if (Build.VERSION.SDK_INT >= 24) {
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(getActivity(), ProviderUtil.getFileProviderName(getActivity()), file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //由于没有在Activity环境下启动Activity,设置下面的标签
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    /**
     * Downloads the APK from the server URL, updates the HUD on each progress event, and opens the
     * installer once the download completes.
     */
    private void xiazaiAPK(VersionResultBean checkVersonBean, final KProgressHUD hud) {
        DownloadManager.getInstance().download(checkVersonBean.getData().getDownload_url(), new DownLoadObserver() {

            @Override
            public void onNext(DownloadInfo downloadInfo) {
                super.onNext(downloadInfo);
                long progress = downloadInfo.getProgress();
                long total = downloadInfo.getTotal();

                // Converts bytes to a percentage rounded up. For example 512 of 2048 gives 25, and
                // 1 of 300 gives 0.33, shown as 1. With total 0 and progress 0 the ratio is NaN
                // and the cast yields 0.
                double r = (double) progress / (double) total;
                r *= 100;
                int i = (int) Math.ceil(r);
                hud.setProgress(i);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed download closes the HUD and only toasts; no retry is made.
                hud.dismiss();
                ToastUtils.showToast(activity, "网络不可用，请检查网络");
            }

            @Override
            public void onComplete() {
                // Only when the final downloadInfo is non-null does the completed file get
                // recorded and installed; otherwise the HUD stays open.
                if (downloadInfo != null) {
                    downloadFile = downloadInfo.getFile();
                    // The installer opens 1000 ms after completion, and the HUD is dismissed in
                    // the same step.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            openFile(downloadInfo.getFile());
                            hud.dismiss();
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }
            }

        });
    }

}
