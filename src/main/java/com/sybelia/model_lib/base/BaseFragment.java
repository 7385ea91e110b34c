/*
 * Base fragment that reads a set of service base URLs from preferences on creation, inflates a
 * shared layout with a top bar, and offers helpers for the title, an optional right-hand button, a
 * custom toast and runtime permission requests. Permission results go through EasyPermission to
 * the three callbacks at the end. Each callback stores a numeric state and posts a PermissionEvent
 * on the default EventBus, carrying the tag given at request time. setTitle must run after
 * onCreateView, because it looks up views in the inflated layout. setTopRightButtonVisible must
 * run after setTitle, because it uses the button that setTitle finds.
 */
package com.sybelia.model_lib.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhotoFragment;
import com.sybelia.model_lib.R;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.permission.EasyPermission;
import com.sybelia.model_lib.tools.permission.PermissionEvent;
import com.sybelia.model_lib.tools.permission.PermissionResultCallBack;

import org.greenrobot.eventbus.EventBus;

public class BaseFragment extends TakePhotoFragment implements PermissionResultCallBack{
    /**
     * Shared manager instance; onCreate registers the host activity with it.
     */
    protected AppManager appManager = AppManager.getAppManager();
    /**
     * These URL fields are filled in onCreate from PreferencesManager, each read with a key equal
     * to the field name and a fixed default URL as the second argument.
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
    public String vue_kz;
    public String wap;
    public String vue_hd;
    public String znzy;
    public String gift;

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs each time this fragment is created, so a host with several of these fragments
        // passes the same activity to addActivity once per fragment.
        appManager.addActivity(getActivity());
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
        vue_kz = PreferencesManager.getInstance().getString("vue_kz","https://kzapp.app.example");
        wap = PreferencesManager.getInstance().getString("wap","https://wap.app.example");
        vue_hd = PreferencesManager.getInstance().getString("vue_hd","https://hd.app.example");
        znzy = PreferencesManager.getInstance().getString("znzy","https://sapiznzy.app.example");
        gift = PreferencesManager.getInstance().getString("gift","https://sapigift.app.example");
    }

    /**
     * Root of the inflated layout; it is null until onCreateView has run, and setTitle reads it.
     */
    public View view;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout parameters and the fragment
        // framework adds the view itself.
        view = inflater.inflate(R.layout.fragment_base, container, false);
        return view;
    }

    /**
     * These three views are assigned only inside setTitle and stay null until it is called.
     */
    TextView baseTitle;
    ImageView ivBack;
    TextView rightButton;

    public void setTitle(String title) {
        baseTitle = (TextView) view.findViewById(R.id.tv_top_title);
        ivBack = (ImageView) view.findViewById(R.id.iv_top_back);
        rightButton = (TextView) view.findViewById(R.id.tv_right_button);
        baseTitle.setText(title);

        // The back arrow is hidden every time a title is set.
        ivBack.setVisibility(View.GONE);
    }

    /**
     * The flag only chooses VISIBLE or GONE; the text and click listener are set in both cases.
     * rightButton comes from setTitle, so that method must be called first.
     */
    public void setTopRightButtonVisible(boolean bl, String text) {
        if (bl) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        rightButton.setText(text);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topRightButtonClick();
            }
        });
    }

    /**
     * Empty hook called on each tap of the right button; subclasses override it to react.
     */
    public void topRightButtonClick() {

    }

    /**
     * Shows a short toast using the custom toast layout.
     *
     * @param text
     */
    public void showCenterToastCenter(String text) {
        // The layout is inflated with a null parent, so it has no parent layout parameters; the
        // toast hosts it as its view.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_toast, null);
        TextView tv_toast = (TextView) layout.findViewById(R.id.tv_toast);
        tv_toast.setText(text);

        Toast toast = new Toast(getContext());
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Both request methods use this one request code, so results cannot be told apart by code.
     */
    public final static int REQUEST_CODE_CAMERA = 1000101;
    public int permissionState;
    /**
     * Starts empty and is set only by the two-argument request. The array overload leaves it
     * unchanged, so its events carry whatever tag was set last.
     */
    private String permissionTag = "";

    public void requestMyPermission(String[] permissions) {
        EasyPermission.with(this).code(REQUEST_CODE_CAMERA).permissions(permissions).request();
    }

    public void requestMyPermission(String permission, String tag) {
        this.permissionTag = tag;
        EasyPermission.with(this).code(REQUEST_CODE_CAMERA).permissions(permission).request();
    }

    /**
     * After the superclass call, the raw result goes to EasyPermission.handleResult with this
     * fragment as the target.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermission.handleResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBasicPermissionSuccess() {
        // permissionState and the posted event carry the same code: 0 here, 1 in
        // onBasicPermissionFailed and 2 in onBasicPermissionFailedNeedRational.
        this.permissionState = 0;
        EventBus.getDefault().post(new PermissionEvent(0, permissionTag));
    }

    @Override
    public void onBasicPermissionFailed() {
        this.permissionState = 1;
        EventBus.getDefault().post(new PermissionEvent(1, permissionTag));
    }

    @Override
    public void onBasicPermissionFailedNeedRational() {
        this.permissionState = 2;
        EventBus.getDefault().post(new PermissionEvent(2, permissionTag));
    }

}
