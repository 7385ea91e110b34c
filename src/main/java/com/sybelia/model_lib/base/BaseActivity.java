/*
 * Base for activities. onCreate registers the screen with AppManager and reads sixteen service
 * base URLs from PreferencesManager, each with a built-in default. Only then does it set the
 * layout and call initView and initData in that order, so both can use the URLs and find views. It
 * also offers a version check, which posts to the config service and may show an update dialog. It
 * wraps EasyPermission so that each permission result is posted on EventBus as a PermissionEvent
 * carrying a state and the caller's tag.
 */
package com.sybelia.model_lib.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.bean.VersionResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.permission.EasyPermission;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.tools.permission.PermissionResultCallBack;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Activity twin of BaseFragment: the service base URLs from preferences, the title bar, toasts and
 * permission requests. Subclasses give their layout and fill it in initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity implements PermissionResultCallBack {
    /**
     * The shared AppManager; onCreate adds this screen to it and onDestroy removes it.
     */
    protected AppManager appManager = AppManager.getAppManager();
    public boolean base_version_flag = true;
    /**
     * Service roots, filled in onCreate. Each holds the stored value under the key of the same
     * name, or its default when that key was never stored.
     */
    public String Base_url;
    public String Base_url_jxgt;
    public String Base_url_lesson_plan;
    public String Base_url_shop;
    public String Base_url_extra;
    public String Base_url_config;
    public String Base_url_xcp;
    public String Base_url_upload_file;
    public String Base_url_task;
    public String Base_url_vue_xcp;
    public String Base_url_hd;
    public String vue_kz;
    public String wap;
    public String vue_hd;
    public String znzy;
    public String gift;

    public abstract int setLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager.addActivity(this);
        Base_url_task = PreferencesManager.getInstance().getString("Base_url_task","https://task.app.example");
        Base_url = PreferencesManager.getInstance().getString("Base_url","https://sapibase.app.example");
        Base_url_jxgt = PreferencesManager.getInstance().getString("Base_url_jxgt","https://sapijxgt.app.example");
        Base_url_lesson_plan = PreferencesManager.getInstance().getString("Base_url_lesson_plan","https://courseware.app.example");
        Base_url_shop = PreferencesManager.getInstance().getString("Base_url_shop","https://gift.app.example");
        Base_url_upload_file = PreferencesManager.getInstance().getString("Base_url_upload_file","https://upload.app.example");
        Base_url_extra = PreferencesManager.getInstance().getString("Base_url_extra","https://sapitask.app.example");
        Base_url_config = PreferencesManager.getInstance().getString("Base_url_config","https://mapiconfig.app.example");
        Base_url_xcp =PreferencesManager.getInstance().getString("Base_url_xcp","https://mapixcp.app.example");
        Base_url_vue_xcp =PreferencesManager.getInstance().getString("Base_url_vue_xcp","https://xcptea.app.example");
        Base_url_hd = PreferencesManager.getInstance().getString("Base_url_hd","https://hdapi.app.example");
        vue_kz = PreferencesManager.getInstance().getString("vue_kz","https://kzapp.app.example");
        wap = PreferencesManager.getInstance().getString("wap","https://wap.app.example");
        vue_hd = PreferencesManager.getInstance().getString("vue_hd","https://hd.app.example");
        znzy = PreferencesManager.getInstance().getString("znzy","https://sapiznzy.app.example");
        gift = PreferencesManager.getInstance().getString("gift","https://sapigift.app.example");
        // Comes after the URLs are read and before initView, which runs before initData, so data
        // code can rely on views already being found.
        setContentView(setLayoutId());
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the screen from the stack; this does nothing if finishAllActivity already cleared
        // it.
        appManager.removeActivity(this);
    }

    /**
     * Sets the title bar's text; its back arrow closes the screen.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_top_title)).setText(title);
        // Both the title text and this arrow must be in the layout, since neither lookup is
        // checked for null.
        ImageView ivBack = (ImageView) findViewById(R.id.iv_top_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /** The title bar's back arrow, for screens that ask before closing. */
    public View getImageBack() {
        return findViewById(R.id.iv_top_back);
    }

    public void setTopRightButtonVisible(boolean bl, String text) {
        TextView rightButton = (TextView) findViewById(R.id.tv_right_button);
        // The text and click handler are set whether the button is shown or hidden.
        rightButton.setVisibility(bl ? View.VISIBLE : View.GONE);
        rightButton.setText(text);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the tap to topRightButtonClick, which does nothing unless a subclass
                // overrides it.
                topRightButtonClick();
            }
        });
    }

    public void topRightButtonClick() {

    }

    /**
     * Asks /api/version_check/ for a newer version and offers it (a page's ys_update_version); the
     * main screens (MainHnActivity, MainWsActivity) override both with their own download.
     */
    public void checkVersion(Context context) {
        Map<String, String> params = new HashMap<>();
        // Sends the installed version code with type "2"; the answer is parsed as a
        // VersionResultBean.
        params.put("version_code", Util.getVersionCode(context));
        params.put("version_type", "2");
        OkHttpManager.getInstance().postRequest(this, Base_url_config + "/api/version_check/", new LoadCallBack<String>(this, false) {
            @Override
            protected void onSuccess(Call call, Response response, String json) {
                VersionResultBean bean = new Gson().fromJson(json, VersionResultBean.class);
                // Any answer other than "ok" ends the check without a message.
                if (!"ok".equals(bean.getResponse())) return;
                // is_update 1 offers the update and 2 forces it. Any other value means the app is
                // current and shows a toast.
                if (bean.getData().getIs_update() == 1 || bean.getData().getIs_update() == 2) {
                    showVersionDialog(context, bean, bean.getData().getIs_update());
                } else {
                    showShortToast("当前已是最新版本");
                }
            }
        }, params);
    }

    /** The update dialog: "ok" hands the installer's address to the system, which downloads it; flag 2 (forced) has no way out. */
    public void showVersionDialog(Context context, VersionResultBean checkVersonBean, int flag) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyDialog).setCancelable(false).create();
        // Shown before its window content is replaced, since showing installs the dialog's own
        // layout, which would otherwise overwrite this view.
        dialog.show();
        View view = View.inflate(context, R.layout.dialog_version_new, null);
        dialog.getWindow().setContentView(view);
        ((TextView) view.findViewById(R.id.tv_title)).setText(checkVersonBean.getData().getTitle());
        ((TextView) view.findViewById(R.id.tv_version)).setText("最新版本：" + checkVersonBean.getData().getNew_version());
        ((TextView) view.findViewById(R.id.tv_content)).setText(checkVersonBean.getData().getContent().replace("\\n", "\n"));
        // For flag 2 both close buttons are hidden, and setCancelable(false) already blocks the
        // back key, so ok is the only button left.
        view.findViewById(R.id.cancel).setVisibility(flag == 2 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.back_update).setVisibility(flag == 2 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.back_update).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            dialog.dismiss();
            Util.goWeb(context, checkVersonBean.getData().getDownload_url());
        });
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showCenterToastCenter(String text) {
        // Inflates a custom layout so the text shows in it instead of in the system toast style.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_toast, null);
        ((TextView) layout.findViewById(R.id.tv_toast)).setText(text);
        Toast toast = new Toast(this);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * One request code for every permission request, whichever permissions it asks for.
     */
    public final static int REQUEST_CODE_CAMERA = 1000101;
    /**
     * The last state posted: 0 from the success callback, 1 from the failure one, 2 from the one
     * needing a rationale.
     */
    public int permissionState;
    private String permissionTag = "";

    public void requestMyPermission(String[] permissions) {
        // Sets no tag, so the result carries whatever tag is pending, which is empty once an
        // earlier result has been posted.
        EasyPermission.with(this).code(REQUEST_CODE_CAMERA).permissions(permissions).request();
    }

    public void requestMyPermission(String permission, String tag) {
        this.permissionTag = tag;
        EasyPermission.with(this).code(REQUEST_CODE_CAMERA).permissions(permission).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermission along with this activity, which implements
        // PermissionResultCallBack.
        EasyPermission.handleResult(this, requestCode, permissions, grantResults);
    }

    // The tag goes with the request it was given to: a later request without one posts "".
    private void postPermission(int state) {
        this.permissionState = state;
        String tag = permissionTag;
        permissionTag = "";
        EventBus.getDefault().post(new PermissionEvent(state, tag));
    }

    @Override
    public void onBasicPermissionSuccess() {
        postPermission(0);
    }

    @Override
    public void onBasicPermissionFailed() {
        postPermission(1);
    }

    @Override
    public void onBasicPermissionFailedNeedRational() {
        postPermission(2);
    }
}
