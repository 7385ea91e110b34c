/*
 * Home screen fragment for the pen. It inflates its layout, wires taps to the record, rename, scan
 * and back actions, and listens on the default EventBus for battery, pen name, disconnect and
 * toast events on the main thread. onCreateView must run initView first, because the click
 * handlers, event handlers and onResume all use the views it looks up. Registration happens in
 * initView and unregistration in onDestroyView, so the subscriptions last as long as the view
 * does. onResume picks the connected or unconnected panel, and a disconnect event switches back to
 * the unconnected one.
 */
package com.sybelia.model_hn.activity.zhineng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrilor.bpen.command.BiBiCommand;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.zhineng.AudioPen;
import com.sybelia.model_hn.activity.zhineng.ZhiNengEditPenNameActivity;
import com.sybelia.model_hn.activity.zhineng.ZhiNengSaoMiao;
import com.sybelia.model_lib.Constant;
import com.sybelia.model_lib.ZhiNengCorrectRecordActivity;
import com.sybelia.model_lib.base.BaseFragment;
import com.sybelia.model_lib.tools.ToastUtils;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.util.Events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZhiNengHomeFragment extends BaseFragment {


    private TextView tv_title;

    private LinearLayout ll_edit_pen_name, ln_status;
    private TextView tv_record;

    private Button to_bluetooth;
    private ScrollView no_pen;
    private RelativeLayout yes_pen;

    private TextView instructions;
    private TextView penName;
    private TextView batteryTv;
    private TextView storageTv;
    private ImageView make_test;
    private ImageView switch_pen;
    /**
     * Time of the last accepted rename tap; starting at 0 means the first tap always passes the
     * 3000 ms check.
     */
    private long currentTimeMillis = 0;
    /**
     * Holds the value last read from Util.getTime_zhineng in onResume, which is shown in the
     * storage label; it keeps its initial text until the first resume.
     */
    private String time = "00:00";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited view field that initView reads, so initView has to run after
        // this assignment.
        view = inflater.inflate(R.layout.zhineng_main, container, false);
        initView();
        return view;
    }

    public void initView() {
        ln_status = view.findViewById(R.id.ln_back);
        tv_title = view.findViewById(R.id.tv_title);
        ll_edit_pen_name = view.findViewById(R.id.ll_edit_pen_name);
        tv_record = view.findViewById(R.id.tv_record);
        instructions = view.findViewById(R.id.instructions);
        to_bluetooth = view.findViewById(R.id.to_bluetooth);
        no_pen = view.findViewById(R.id.no_pen);
        yes_pen = view.findViewById(R.id.yes_pen);
        penName = view.findViewById(R.id.pen_name);
        batteryTv = view.findViewById(R.id.battery_tv);
        storageTv = view.findViewById(R.id.storage_tv);
        make_test = view.findViewById(R.id.make_test);
        switch_pen = view.findViewById(R.id.switch_pen);



        tv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent todayIntent = new Intent();
                todayIntent.setClass(getActivity(), ZhiNengCorrectRecordActivity.class);
                startActivity(todayIntent);
            }
        });

        // ignore repeated taps within 3 seconds
        ll_edit_pen_name.setOnClickListener(view -> {
            // Example: a tap at 10000 ms after one accepted at 8000 ms gives 2000, which is not
            // over 3000, so it is dropped and the stored time stays 8000.
            if (System.currentTimeMillis() - currentTimeMillis > 3000) {
                currentTimeMillis = System.currentTimeMillis();
                // Request code 111 is matched in onActivityResult, which puts the returned name
                // into the pen name label.
                startActivityForResult(new Intent(getActivity(), ZhiNengEditPenNameActivity.class), 111);
            }
        });
        switch_pen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZhiNengSaoMiao.class);
                // The page_type extra selects the scan screen's mode: Switch from this button,
                // Choose from the connect button.
                intent.putExtra("page_type", "Switch");
                startActivity(intent);
            }
        });
        ln_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        to_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent to_bluetooth = new Intent(getActivity(), ZhiNengSaoMiao.class);
                to_bluetooth.putExtra("page_type", "Choose");
                startActivity(to_bluetooth);
            }
        });


        // Registered only after every view is looked up, so events delivered from here on find
        // their views set; the matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Events.Dianchi dianchi) {
        Log.e("application-----------", "收到电池电量");
        // The level is shown as a percentage by appending a percent sign to the event's value.
        batteryTv.setText(dianchi.dianliang + "%");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PenEvent(Events.PenName penName) {
        this.penName.setText(penName.penName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Events.Duankai duankai) {
        Log.e("application-----------", "收到断开请求");
        // On disconnect the screen flips to the unconnected panel, the reverse of the connected
        // state that onResume sets.
        AudioPen.getInstance().music(getContext(), false);
        no_pen.setVisibility(View.VISIBLE);
        yes_pen.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Events(Events.ToaskShow toaskMessage) throws InterruptedException {
        ToastUtils.showToast(getActivity(), "请使用智能笔点击学生身份码");
        AudioPen.getInstance().music_shenfen(getActivity());
        // The subscription runs on the main thread, so this half-second sleep holds that thread
        // before Constant.toask_flag is reset to 0.
        Thread.sleep(500);
        Constant.toask_flag = 0;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 111:
                    // Only an OK result with code 111 updates the label; data is read without a
                    // null check, so the rename screen has to return an Intent.
                    penName.setText(data.getStringExtra("name"));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the storage label reflects the current value rather than the
        // initial default.
        time = Util.getTime_zhineng();


        storageTv.setText(time);


        // Connection is checked again on each resume, so returning from the scan screen shows the
        // connected panel if a pen was linked there.
        if (BiBiCommand.isConnect(getActivity())) {
            yes_pen.setVisibility(View.VISIBLE);
            no_pen.setVisibility(View.GONE);
        } else {
            yes_pen.setVisibility(View.GONE);
            no_pen.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onDestroyView() {
        // Pairs with register in initView, so a view created again registers afresh after this one
        // has left the bus.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


}
