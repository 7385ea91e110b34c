/*
 * Creates the two tab fragments once, adds both to one container and switches between them with
 * show and hide, so each keeps its state. It registers with EventBus and a receiver in initView
 * and drops both in onDestroy. The receiver republishes the pen's battery level, so fragments
 * listen on the bus instead of to broadcasts.
 */
package com.sybelia.model_hn.activity.zhineng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalrilor.bpen.command.BiBiCommand;
import com.dalrilor.bpen.service.BluetoothLEService;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.zhineng.fragment.ZhiNengHomeFragment;
import com.sybelia.model_hn.activity.zhineng.fragment.ZhiNengTaskFragment;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.util.Events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The pen's home: tabs for the pen (ZhiNengHomeFragment) and its tasks (ZhiNengTaskFragment). It
 * turns the pen's battery broadcast into Events.Dianchi, keeps the pen service running once a pen
 * is chosen (OpenService) and lets it go while another is looked for (CloseService).
 */
public class ZhiNengMainActivity extends BaseActivity {
    private final Fragment home = new ZhiNengHomeFragment(), task = new ZhiNengTaskFragment();
    private TextView tabHome, tabTask;

    @Override
    public int setLayoutId() {
        return R.layout.activity_zhineng_main;
    }

    @Override
    public void initView() {
        tabHome = findViewById(R.id.tab_home);
        tabTask = findViewById(R.id.tab_task);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fragments the system restored into the container after recreation are removed first, so
        // adding the fresh pair does not stack duplicates.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_zhineng) ft.remove(f);
        }
        // The home tab starts visible; the task fragment is added hidden so that its view exists
        // before the first switch.
        ft.add(R.id.fl_zhineng, home).add(R.id.fl_zhineng, task).hide(task).commit();
        tabHome.setSelected(true);
        tabHome.setOnClickListener(v -> show(home, task, tabHome, tabTask));
        tabTask.setOnClickListener(v -> show(task, home, tabTask, tabHome));
        EventBus.getDefault().register(this);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver.
        registerReceiver(powReceiver, new IntentFilter("ACTION_RECIEVE_POW"), RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void initData() {
    }

    private void show(Fragment shown, Fragment hidden, TextView on, TextView off) {
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
        on.setSelected(true);
        off.setSelected(false);
    }

    private final BroadcastReceiver powReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing pow extra is reported as 0.
            EventBus.getDefault().post(new Events.Dianchi(intent.getIntExtra("pow", 0)));
        }
    };

    /** Sent whenever the scan screen closes on a connect, a failed connect or a disconnect. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.OpenService event) {
        // Calling startService on a running service only delivers the intent again, so repeated
        // events do not start a second copy.
        startService(new Intent(this, BluetoothLEService.class));
        // When no pen is connected, Duankai tells listeners about the disconnect.
        if (!BiBiCommand.isConnect(this)) {
            EventBus.getDefault().post(new Events.Duankai());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.CloseService event) {
        stopService(new Intent(this, BluetoothLEService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(powReceiver);
    }
}
