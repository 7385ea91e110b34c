/*
 * Shows the calligraphy camp SMS reminder settings and switches reminders on or off. initData
 * fetches the course period, the send weekday, the message text and the current status, and sets
 * the button label from that status. A button tap posts the opposite status to the same endpoint.
 * Only an "ok" reply flips the local status and the label. The top-right button opens the
 * send-record list through ARouter.
 */
package com.sybelia.model_common.activity.notice;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.sybelia.model_common.R;
import com.sybelia.model_common.bean.SfIndexBean;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 书法训练营短信提醒的开启与关闭
 */

public class SfNoticeActivity extends BaseActivity {
    /**
     * 1 means reminders are on; any other value counts as off. It stays 0 until initData's reply
     * arrives, and both callbacks write to it.
     */
    private int status;
    private TextView kecheng_time;//课程的时间
    private TextView kecheng_person;//开通课程的学生
    private TextView message_time;//提示的时间
    private TextView message_content;//短信的内容
    private Button button;//短信提醒开关

    @Override
    public int setLayoutId() {
        return R.layout.sf_send_notice;
    }

    @Override
    public void initView() {
        setTitle("书法训练营短信提醒");
        setTopRightButtonVisible(true, "发送记录");
        kecheng_time = (TextView) findViewById(R.id.kecheng_time);
        kecheng_person = (TextView) findViewById(R.id.kecheng_person);
        message_time = (TextView) findViewById(R.id.message_time);
        message_content = (TextView) findViewById(R.id.message_content);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCloseSwitch();
            }
        });
    }

    private void OpenCloseSwitch() {
        Map<String, String> paramsMap = new HashMap<>();
        // Asks for the opposite of the current state: 1 sends "0", anything else sends "1".
        if (status == 1) {
            paramsMap.put("status", "0");
        } else {
            paramsMap.put("status", "1");
        }

        OkHttpManager.getInstance().postRequest(this, Base_url_hd + "/sf_train/tea/index/", new LoadCallBack<String>(
                this, true) {

            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(s, ResultBean.class);
                if (resultBean.getResponse().equals("ok")) {
                    // The flip happens only after an "ok" reply; any other reply or an error
                    // leaves status and label as they were.
                    if (status == 1) {
                        button.setText("开启短信提醒");
                        status = 0;
                    } else {
                        button.setText("关闭短信提醒");
                        status = 1;
                    }

                }

            }

            @Override
            protected void onError(Call call, int code, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }

        }, paramsMap);
    }

    @Override
    public void initData() {
        OkHttpManager.getInstance().getRequest(this, Base_url_hd + "/sf_train/tea/index/", new LoadCallBack<String>(this, true) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                Gson gson = new Gson();
                SfIndexBean sfIndexBean = gson.fromJson(s, SfIndexBean.class);
                // The period shows as start time, then "至", then end time.
                kecheng_time.setText(sfIndexBean.getData().getStart_time() + "至" + sfIndexBean.getData().getEnd_time());
                // Html.fromHtml wraps the weekday in a colored font tag and then adds the fixed
                // reminder text.
                message_time.setText(Html.fromHtml("<font color = '#58B274'>" + sfIndexBean.getData().getWeek() + "</font>" + "发送短信提醒"));
                message_content.setText(sfIndexBean.getData().getContent());
                // Stored so that the next tap knows which state to request.
                status = sfIndexBean.getData().getStatus();
                if (sfIndexBean.getData().getStatus() == 1) {//短信提醒已开启
                    button.setText("关闭短信提醒");
                } else {//短信提醒未开启
                    button.setText("开启短信提醒");
                }
            }

            @Override
            protected void onError(Call call, int code, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        });
    }


    @Override
    public void topRightButtonClick() {
        ARouter.getInstance().build("/common/sfNoticeList").navigation();
    }
}
