/*
 * Shows one sent notice and who has and has not read it. initView reads the messageId and unitId
 * extras and sets up the three lists. initData posts them to /message/detail, and show fills the
 * header, image grid and both student lists from the answer. A tap on a student row leads to
 * showPopWindow, which confirms and then either posts a reminder through remind or opens the
 * dialer. params builds the request body for both calls, so both rely on the two ids read in
 * initView.
 */
package com.sybelia.model_ws.activity.notice;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.adapter.NoticeDetailImageAdapter;
import com.sybelia.model_ws.adapter.NoticeDetailStudentAdapter;
import com.sybelia.model_ws.bean.NoticeDetailResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 通知详情: a sent notice (extras messageId, unitId) with its pictures, and the students whose
 * parents have not read or have read it; a parent is reminded of the notice or called from the list.
 */
public class NoticeDetailActivity extends BaseActivity {
    /**
     * Set once in initView and sent unchanged with every request this screen makes.
     */
    private String messageId;
    private String unitId;

    @Override
    public int setLayoutId() {
        return R.layout.activity_notice_detail_ws;
    }

    @Override
    public void initView() {
        setTitle("通知详情");
        // Both ids come in as String extras; params puts them into the body without checking them.
        messageId = getIntent().getStringExtra("messageId");
        unitId = getIntent().getStringExtra("unitId");
        ((RecyclerView) findViewById(R.id.rv_images)).setLayoutManager(new GridLayoutManager(this, 3));
        ((RecyclerView) findViewById(R.id.rv_unread)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.rv_read)).setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        // On success the answer's "response" field decides between filling the screen and showing
        // the server's message.
        OkHttpManager.getInstance().postRequest(this, Base_url_jxgt + "/message/detail", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                NoticeDetailResultBean bean = new Gson().fromJson(result, NoticeDetailResultBean.class);
                if (bean.getResponse().equals("ok")) {
                    show(bean.getData());
                } else {
                    showCenterToastCenter(bean.getMessage());
                }
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, params(null));
    }

    /**
     * Shared by both requests: passing null gives the detail body with only message_id and
     * unit_id, while passing a student adds user_id for the reminder.
     */
    private Map<String, String> params(NoticeDetailResultBean.UnReadBean student) {
        Map<String, String> params = new HashMap<>();
        params.put("message_id", messageId);
        params.put("unit_id", unitId);
        if (student != null) {
            // The int id is turned into a String because the body map holds only strings. For
            // example, 42 is sent as "42".
            params.put("user_id", student.getUser_id() + "");
        }
        return params;
    }

    private void show(NoticeDetailResultBean.DataBean data) {
        ((TextView) findViewById(R.id.tv_class_name)).setText(data.getTitle());
        ((TextView) findViewById(R.id.tv_notice_type)).setText(data.getType());
        ((TextView) findViewById(R.id.tv_notice_time)).setText(data.getAdd_time());
        ((TextView) findViewById(R.id.tv_notice_content)).setText(data.getContent());
        // Copies the images into an ArrayList so withSerializable gets a concrete Serializable
        // list. The same list is captured by the click lambda and sent to the preview.
        final ArrayList<String> images = new ArrayList<>(data.getImages());
        NoticeDetailImageAdapter imageAdapter = new NoticeDetailImageAdapter(this, images);
        // The preview receives the whole image list and the tapped position, so it can open at
        // that picture.
        imageAdapter.setOnItemClickListener((view, position) -> ARouter.getInstance().build("/ws/NoticeImagePreviewActivity")
                .withSerializable("imageList", images).withInt("position", position).navigation(this));
        ((RecyclerView) findViewById(R.id.rv_images)).setAdapter(imageAdapter);
        ((TextView) findViewById(R.id.tv_unread)).setText("未读 " + data.getUn_read().size() + " 人");
        ((RecyclerView) findViewById(R.id.rv_unread)).setAdapter(new NoticeDetailStudentAdapter(this, this, data.getUn_read()));
        ((TextView) findViewById(R.id.tv_read)).setText("已读 " + data.getRead().size() + " 人");
        ((RecyclerView) findViewById(R.id.rv_read)).setAdapter(new NoticeDetailStudentAdapter(this, this, data.getRead()));
    }

    /**
     * Asks before acting on a student's row: type 1 reminds the parent to read the notice, type 2
     * dials the parent's phone.
     */
    public void showPopWindow(int type, NoticeDetailResultBean.UnReadBean student) {
        // A null root means the layout's own size parameters are ignored; the PopupWindow sets the
        // width to the full screen and the height to fit the content.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_service_ws, null);
        TextView action = view.findViewById(R.id.btn_call_phone);
        // The same button does both jobs. Type 1 gets the reminder text, and any other type gets
        // the dial text with the phone number.
        action.setText(type == 1 ? "提醒" + student.getReal_name() + "的家长查看通知" : "拨打" + student.getPhone());
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        // Making the popup focusable together with outside touch lets a tap outside it or the back
        // key close it.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> popupWindow.dismiss());
        // The popup is closed first, so it is already gone when the request starts or the dialer
        // opens.
        action.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (type == 1) {
                remind(student);
            } else {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed and the user still places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + student.getPhone())));
            }
        });
    }

    /**
     * Posts the notice's two ids plus the student's user_id to /message/remind.
     */
    private void remind(NoticeDetailResultBean.UnReadBean student) {
        OkHttpManager.getInstance().postRequest(this, Base_url_jxgt + "/message/remind", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                // The server's message is shown whatever its response value is, so a success and a
                // refusal look the same on screen.
                showCenterToastCenter(new Gson().fromJson(result, ResultBean.class).getMessage());
            }

            @Override
            protected void onError(Call call, int errorCode, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, params(student));
    }
}
