/*
 * Lets the user pick one subject from a fixed list of five and send its id to the server. initView
 * starts the top-right submit button disabled and greyed out. initData fills the list with
 * PostData and wires the row and submit listeners. Tapping a row records its id in xueke_id and
 * enables the button. Pressing submit sends that id with SubmitData, which closes the screen on an
 * "ok" reply and otherwise shows the server's message.
 */
package com.sybelia.model_ws.activity.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.bean.ResultBean;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.adapter.XuekeAdapter;
import com.sybelia.model_ws.bean.XuekeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ChangeXkActivity extends BaseActivity {

    private ImageView iv_top_back;//返回按钮
    private TextView tv_top_title;//标题
    private TextView tv_right_button;//提交按钮
    /**
     * Stays empty until a row is tapped; the submit handler uses the empty value to detect that
     * nothing has been chosen yet.
     */
    private String xueke_id = "";
    private ListView lv_xueke;
    private XuekeAdapter xuekeAdapter;
    private List<XuekeBean> xuekeBeans;

    @Override
    public int setLayoutId() {
        return R.layout.activity_change_xk;
    }

    @Override
    public void initView() {
        iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_right_button = (TextView) findViewById(R.id.tv_right_button);
        lv_xueke = (ListView) findViewById(R.id.lv_xueke);
        tv_right_button.setVisibility(View.VISIBLE);
        tv_top_title.setText("切换学科");
        // The button stays inert and uses the bt_sure_colot colour until the first row tap turns
        // it white and enables it.
        tv_right_button.setClickable(false); //设置不可点击
        tv_right_button.setEnabled(false);
        tv_right_button.setTextColor(getResources().getColor(R.color.bt_sure_colot));
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // PostData must run before the click listeners can fire, because the row handler reads
        // xuekeBeans and xuekeAdapter.
        PostData();
        lv_xueke.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Nothing disables the button again, so after the first tap it stays enabled for
                // the rest of the screen's life.
                tv_right_button.setClickable(true);
                tv_right_button.setEnabled(true);
                tv_right_button.setTextColor(getResources().getColor(R.color.white));
                // Passes the tapped position to the adapter, and notifyDataSetChanged redraws the
                // rows so they reflect the new selection.
                xuekeAdapter.index(i);
                xuekeAdapter.notifyDataSetChanged();
                // List position maps straight to an id. For example, tapping position 1 ("小学数学")
                // sets xueke_id to "21".
                xueke_id = xuekeBeans.get(i).getId();
            }
        });
        //提交数据
        tv_right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard using the root layout with id xueke before the selection
                // check runs.
                Util.hideKeyBoard((LinearLayout) findViewById(R.id.xueke), ChangeXkActivity.this);
                if (xueke_id.equals("")) {
                    showCenterToastCenter("您还未选择学校！");
                } else {
                    SubmitData();
                }

            }
        });

    }

    private void SubmitData() {
        Map<String, String> params = new HashMap<>();
        params.put("sid", xueke_id);
        // Posts the chosen id as "sid"; the one-argument LoadCallBack is used here, unlike the
        // list screen's two-argument form.
        OkHttpManager.getInstance().postRequest(this, Base_url + "/user/sid_update/", new LoadCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String Data) {
                ResultBean resultBean = new Gson().fromJson(Data, ResultBean.class);
                // Success closes this screen with no further message; a failure keeps it open so
                // the user can pick again.
                if (resultBean.getResponse().equals("ok")) {
                    finish();
                } else {
                    showCenterToastCenter(resultBean.getMessage());
                }
            }

            @Override
            protected void onError(Call call, int code, Exception e) {
                showCenterToastCenter("网络不可用，请检查网络");
            }
        }, params);
    }


    /**
     * Builds the subject list locally with no request; each name is paired with a fixed id string,
     * in the order shown on screen.
     */
    private void PostData() {
        xuekeBeans = new ArrayList<>();

        XuekeBean bean = new XuekeBean();
        bean.setName("小学语文");
        bean.setId("51");
        xuekeBeans.add(bean);

        XuekeBean bean1 = new XuekeBean();
        bean1.setName("小学数学");
        bean1.setId("21");
        xuekeBeans.add(bean1);

        XuekeBean bean2 = new XuekeBean();
        bean2.setName("小学英语");
        bean2.setId("91");
        xuekeBeans.add(bean2);

        XuekeBean bean3 = new XuekeBean();
        bean3.setName("初中数学");
        bean3.setId("22");
        xuekeBeans.add(bean3);

        XuekeBean bean4 = new XuekeBean();
        bean4.setName("初中英语");
        bean4.setId("92");
        xuekeBeans.add(bean4);

        // The adapter holds the same xuekeBeans list, so a position from the click handler indexes
        // both the adapter and this list.
        xuekeAdapter = new XuekeAdapter(this, xuekeBeans);
        lv_xueke.setAdapter(xuekeAdapter);


    }
}
