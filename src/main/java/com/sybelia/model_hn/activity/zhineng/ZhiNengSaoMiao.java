/*
 * Runs a screen that scans for Bluetooth LE smart pens, asks a server for display names of the
 * pens found, lists them, and connects to the one the user taps. initView checks permissions and
 * binds BluetoothLEService; when the binding arrives, blueDelegate is installed and a scan starts.
 * Each discovery goes through addDevice into getPenName, whose newest reply refills macPenList for
 * ladapter. A tap calls BiBiCommand.connect, and a connect, connect failure or disconnect posts
 * updaterunnable, which unbinds and closes the screen. Pen point data from the delegate is
 * appended to the static recies_data list, and some batches are announced by broadcast.
 */
package com.sybelia.model_hn.activity.zhineng;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalrilor.bpen.binder.BiBiBinder;
import com.dalrilor.bpen.command.BiBiCommand;
import com.dalrilor.bpen.delegate.BlueDelegate;
import com.dalrilor.bpen.model.Pen;
import com.dalrilor.bpen.model.PointData;
import com.dalrilor.bpen.service.BluetoothLEService;
import com.google.gson.Gson;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.zhineng.callback.ConnectionInterface;
import com.sybelia.model_hn.activity.zhineng.utils.DialogCommon;
import com.sybelia.model_lib.Constant;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.network.LoadCallBack;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.LogUtils;
import com.sybelia.model_lib.tools.PermissionPopUtil;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.util.Events;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

    //智能扫描填充
public class ZhiNengSaoMiao extends BaseActivity {


    /**
     * Set only by conn's callbacks and cleared where the service is unbound, so that onDestroy and
     * updaterunnable do not unbind twice.
     */
    private boolean isBound = false;

    /**
     * Service handed over by the binder in onServiceConnected; blueDelegate is registered on it
     * there.
     */
    private BluetoothLEService service = null;

    /**
     * Every named pen reported by the scan, in discovery order; addDevice uses contains on it to
     * skip pens it has already seen.
     */
    List<Pen> data = new ArrayList<Pen>();
    private boolean isRequesting; // 标志变量，避免重复请求
    private boolean isScanning; // 标志变量，是否已开始扫描
    /**
     * Backing list for ladapter; it holds only what the newest list lookup returned.
     */
    List<SaoMiaoPenBean> macPenList=new ArrayList<>();

    private static final int PERMISSION_REQUEST1 = 100;
    private static final int PERMISSION_REQUEST2 = 200;
    private static final int REQUEST_BLUETOOTH_ENABLE = 300;
    private static final int PERMISSION_REQUEST3 = 400;
    /**
     * Static, so it is shared by every instance of this screen and outlives it; the point
     * callbacks only append to it and nothing here removes entries.
     */
    public static List<PointData> recies_data = new ArrayList<PointData>();
    public Button btn_retry;
    /**
     * Reset to 0 when the pen disconnects.
     */
    int firmversion;
    public LinearLayout ll_not_found;
    public ListView lst;
    public RelativeLayout rl_left;
    /**
     * MAC addresses of every pen accepted by addDevice, in the same order as data; it only grows,
     * so each name lookup sends the whole list found so far.
     */
    private ArrayList<String> penMac;
    private int penNameSeq; // 最新一次列表查询的序号
    private SaoMiaoPenBean miaoPenResultBean; // 配对笔的详情
    private TextView top_penname;
    private TextView top_address;
    /**
     * True when this screen was opened in "Switch" mode and disconnected a pen on entry;
     * onBackPressed then reconnects instead of closing.
     */
    private boolean disFlag ;
    /**
     * Name and MAC of the row the user last tapped; deviceconnectrunnable saves select_mac as the
     * preferred pen.
     */
    String select_name = "";
    String select_mac = "";
    /**
     * Replaced in initView by the "page_type" intent extra; the code handles "Choose" and
     * "Switch".
     */
    private String page_type = "Choose";
    @Override
    public int setLayoutId() {
        return R.layout.zhineng_saomiao;
    }
    /**
     * Checks the permissions that the current Android level needs for scanning and file access,
     * and asks for all of them with request code 102 if any is missing. The result is whether
     * everything was granted before asking, not after the dialog. Below Android 6 nothing is
     * checked and true is returned.
     */
    public Boolean checkPermission() {
        boolean ok = true;
        // Android 12 and up uses the BLUETOOTH_CONNECT and BLUETOOTH_SCAN permissions instead of
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {         // Android 12 and above
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                ok = false;
            }
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED) {
                ok = false;
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ok = false;
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ok = false;
            }
            String[] ss={
                    Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN
                    ,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // A single dialog asks for all four permissions, including those already granted; code
            // 102 is handled by the default branch of onRequestPermissionsResult.
            if(!ok) {
                requestPermissions(ss, 102);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // android 11
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                ok = false;
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                ok = false;
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ok = false;
            }

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ok = false;
            }

            // Android 11 still needs location for a BLE scan, so both location permissions are
            // requested together with storage.
            String[] ss={
                    Manifest.permission.ACCESS_COARSE_LOCATION
                    ,Manifest.permission.ACCESS_FINE_LOCATION
                    ,Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE             };
            if(!ok)
                requestPermissions(ss, 102);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6 to 10
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ok = false;
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ok = false;
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                ok = false;
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                ok = false;

            if (!ok)
                requestPermissions(new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION
                                , Manifest.permission.ACCESS_FINE_LOCATION
                                ,Manifest.permission.READ_EXTERNAL_STORAGE
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        102);
        }
        // Example: on Android 12 with only BLUETOOTH_SCAN missing, ok is false, the request is
        // sent and false is returned right away.
        return ok;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset before initView, which sets it to true when the "Switch" path disconnects a pen.
        disFlag = false;
        initView();
        // 启动蓝牙功能
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // 检测手机是否打开蓝牙,开始扫描
        if (!BiBiCommand.startScanWithQueue(ZhiNengSaoMiao.this)) {
            // Reached when the scan call reports false; the dialog title asks whether to turn
            // Bluetooth on.
            DialogCommon.Builder builder = new DialogCommon.Builder(ZhiNengSaoMiao.this);
            builder.setTitle("手机蓝牙未打开，是否打开蓝牙？");
            // "Yes" opens the system screen for enabling Bluetooth; onActivityResult then starts
            // the scan again, or closes this screen if the user declines.
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

        // Turns off the SDK filter for points near the end of a stroke; onServiceConnected sets
        // this again once the service is bound.
        BiBiCommand.shouldFilterPointsNearStrokeEnd(false);//关闭落笔末端点过滤
    }

    @Override
    public void initView() {

        // The returned flag is ignored; setup goes on whether or not the permissions are already
        // granted.
        checkPermission();
        // Android 11 及以上版本需要权限管理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11 and up, without all-files access the user is sent to the system
            // settings screen, and this setup still runs underneath it.
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(intent);

            }
        }
        Log.e("Build.VERSION.SDK_INT=",Build.VERSION.SDK_INT+"");

        Util.setBarColor(this, R.color.white);
        penMac=new ArrayList<>();
        LinearLayout layout1 = findViewById(R.id.already_con);
        TextView view = findViewById(R.id.qitashebei);
        top_penname = findViewById(R.id.name);
        top_address = findViewById(R.id.address);

        // Read before the "Switch" check and the binding, because both the disconnect and the
        // header depend on the mode.
        page_type = getIntent().getStringExtra("page_type");

        // In "Switch" mode the background service is asked to stop and the current pen is dropped,
        // so the scan can offer another one.
        if (Objects.equals(page_type, "Switch")) {
            //切换设备进来 关闭服务
            EventBus.getDefault().post(new Events.CloseService());
            //如果与笔连接着就断开
            if (BiBiCommand.isConnect(this)) {
                BiBiCommand.disconnect(this);
                disFlag = true;
            }
        }

        // BIND_AUTO_CREATE starts the service if needed; the scan itself starts only in
        // conn.onServiceConnected.
        Intent bindIntent = new Intent(this, BluetoothLEService.class);
        bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);


        // "Choose" hides the header for the already-connected pen; other modes fill that header
        // through a single-MAC name lookup if a pen is still connected.
        if (page_type.equals("Choose")) {
            //从底部弹窗进来的
            layout1.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }else {
            // In "Switch" mode the pen was just disconnected, so this branch fills the header only
            // when the connection is still up.
            if (BiBiCommand.isConnect(ZhiNengSaoMiao.this)){
                Gson gson = new Gson();
                List<String> connectedPen = new ArrayList<>();
                connectedPen.add(BiBiCommand.getConnectedPen().getAddress());
                getPenName(connectedPen, true);
            }
            Log.e("page_type----", page_type);
        }

        rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reconnects to the pen saved under the "mac" preference, writing the same value
                // back before connect.
                String mac = PreferencesManager.getInstance().getString("mac", "");
                PreferencesManager.getInstance().putString("mac", mac);

              BiBiCommand.connect(ZhiNengSaoMiao.this, mac, 0);
            }
        });

            // ListView fed by ladapter, one row per entry in macPenList.
            lst = (ListView)findViewById(R.id.rv_bluetooth);

        initlist();

        // 未搜索到设备页面
        ll_not_found = (LinearLayout)findViewById(R.id.ll_not_found);
        btn_retry =(Button)findViewById(R.id.btn_retry) ;


    }

    /**
     * Empty; all setup happens in initView and onCreate.
     */
    @Override
    public void initData() {
    }
    /**
     * Handles the step-by-step permission chain started by requestPermission1; each granted step
     * clears isRequesting so the next step may ask.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Storage granted leads to the coarse-location step; a denial shows the storage
            // explanation dialog and the chain stops.
            case PERMISSION_REQUEST1:
                LogUtils.showLog("11111111111");
                // Only the first result is read, since each step asks for one permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isRequesting = false;
                    // 用户同意了权限
                    requestPermission2();
                } else {
                    // 用户拒绝了权限
                    PermissionPopUtil.showStoragePermissionDialog(ZhiNengSaoMiao.this);
                }
                break;
            case PERMISSION_REQUEST2:
                LogUtils.showLog("11111111112");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isRequesting = false;
                    requestPermission3();
                } else {
                    PermissionPopUtil.showLocationPermissionDialog(ZhiNengSaoMiao.this);
                }
                break;
            case PERMISSION_REQUEST3:
                LogUtils.showLog("11111111113");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isRequesting = false;
                    requestBluetooth();
                } else {
                    PermissionPopUtil.showLocationPermissionDialog(ZhiNengSaoMiao.this);
                }
                break;

            // Code 102 from checkPermission ends up here: it is only logged and passed to the
            // superclass.
            default:
                LogUtils.showLog("11111111114---" + requestCode);
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only if still bound, because updaterunnable may already have unbound before
        // finishing.
        if (isBound) {
            unbindService(conn);
            isBound = false;
        }
    }


    /**
     * After a "Switch" disconnect, Back reconnects to the saved pen instead of closing; the screen
     * then closes when the delegate reports the connect and posts updaterunnable.
     */
    @Override
    public void onBackPressed() {
        if (disFlag) {
            String mac =  PreferencesManager.getInstance().getString("mac", "");
            PreferencesManager.getInstance().putString("mac", mac);
            BiBiCommand.connect(ZhiNengSaoMiao.this, mac, 0);
        }else {
            finish();
        }
    }

    //断开连接之后
    Handler devicedisconnecthandler = new Handler();
    /**
     * Shows the disconnect toast; it is posted through a Handler created with this activity, so it
     * runs on the main thread.
     */
    Runnable devicedisconnectrunnable = new Runnable() {
        @Override
        public void run() {
            showShortToast("断开连接");
        };
    };

    /**
     * Called from didDisconnect to show the disconnect toast via the handler.
     */
    public void devicedisconnect(){
        devicedisconnecthandler.post(devicedisconnectrunnable);
    }

    // 设备
    public void initlist() {

        // Builds a layout manager that is not passed to the ListView; the list shows rows through
        // ladapter alone.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(ZhiNengSaoMiao.this);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        lst.setAdapter(ladapter);
    }


    Handler deviceconnecthandler = new Handler();
    /**
     * Saves the chosen pen and connect time after the pen accepts continued use; it runs from
     * notifyContinueToUseSuccess.
     */
    Runnable deviceconnectrunnable = new Runnable() {
        @Override
        public void run() {
            // In "Switch" mode the preference and the sound change only when a row was tapped;
            // with no selection only "make_time" is refreshed.
            if (Objects.equals(page_type, "Switch")){
                if (!Objects.equals(select_mac, "")) {
                    PreferencesManager.getInstance().putString("mac", select_mac);
                    AudioPen.getInstance().music(ZhiNengSaoMiao.this,true);
                    PreferencesManager.getInstance().putLong("make_time", System.currentTimeMillis());
                }else {
                    PreferencesManager.getInstance().putLong("make_time", System.currentTimeMillis());

                }
            }else {
                // In other modes select_mac is saved even if it is empty, and the sound plays each
                // time.
                PreferencesManager.getInstance().putString("mac", select_mac);
                PreferencesManager.getInstance().putLong("make_time", System.currentTimeMillis());
                AudioPen.getInstance().music(ZhiNengSaoMiao.this,true);
            }
        }
    };


    Handler deviceconnecthandler_pen = new Handler();
    /**
     * Fills the connected-pen header from miaoPenResultBean, which the single lookup in getPenName
     * sets just before posting this.
     */
    Runnable deviceconnectrunnable_pen = new Runnable() {
        @Override
        public void run() {
            top_penname.setText(miaoPenResultBean.getName());
            top_address.setText(miaoPenResultBean.getMac());

        }
    };
    // 选择蓝牙设备的接口回调
    ConnectionInterface callback = new ConnectionInterface() {
        // Runs when a list row is tapped: remembers the choice, starts the connection and posts
        // the pen name on EventBus; the screen closes later when the delegate reports the result.
        @Override
        public void callback(String name, String mac) {
            select_name = name;
            select_mac = mac;
            Toast.makeText(ZhiNengSaoMiao.this, "连接设备", Toast.LENGTH_LONG).show();
            // The third argument passed to connect is 0, the same value used by every connect call
            // in this class.
            BiBiCommand.connect(ZhiNengSaoMiao.this, select_mac, 0);

            EventBus.getDefault().post(new Events.PenName(name));
        }
    };

    // 选择蓝牙之后，退出activity
    Handler updatehandler = new Handler();
    /**
     * Ends the screen: refreshes the list, asks for the background service to start again, unbinds
     * if still bound and calls finish.
     */
    Runnable updaterunnable = new Runnable() {
        @Override
        public void run() {

            // Refreshes the list one last time before the screen closes.
            ladapter.notifyDataSetChanged();
            EventBus.getDefault().post(new Events.OpenService());
            if (isBound) {
                unbindService(conn);
                isBound = false;
            }
            finish();
        }
    };
    /**
     * 初始化蓝牙设备适配器
     */

    BaseAdapter ladapter = new BaseAdapter() {
        // Row count follows macPenList, which holds only the newest list lookup, not every raw
        // scan result.
        @Override
        public int getCount() {
            return macPenList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Inflates a fresh row for each call and ignores the recycled view, then binds the
        // server-provided name and MAC from macPenList.
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View v = LayoutInflater.from(ZhiNengSaoMiao.this).inflate(R.layout.item_bluedevice, viewGroup, false);
            SaoMiaoPenBean saoMiaoPenBean = macPenList.get(position);
            String address = saoMiaoPenBean.getMac();
            String name = saoMiaoPenBean.getName();
            TextView tv_bluetoothaddress = (TextView) v.findViewById(R.id.address);
            TextView tv_bluetoothname = (TextView) v.findViewById(R.id.name);
            tv_bluetoothaddress.setText(saoMiaoPenBean.getMac());
            tv_bluetoothname.setText(saoMiaoPenBean.getName());

            // A tap first asks the background service to stop, then connects through callback with
            // the values read from macPenList.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new Events.CloseService());
                    callback.callback(name, address);
                }
            });
            return v;
        }
    };

    /**
     * 页面绑定service
     */
    private ServiceConnection conn = new ServiceConnection() {

        // Registers blueDelegate on the bound service and starts the scan; scan results reach this
        // screen only after this point.
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            // Set first, so that unbinding in updaterunnable or onDestroy is allowed from here on.
            isBound = true;
            Log.d("blueDelegate ", " blueDelegate ");
            BiBiBinder binder = (BiBiBinder) rawBinder;
            service = binder.getService();
            service.setblueDelegate(blueDelegate);
            BiBiCommand.startScanWithQueue(ZhiNengSaoMiao.this);
            BiBiCommand.shouldFilterPointsNearStrokeEnd(false);
        }

        // Called only when the service process goes away, not on unbindService, so isBound is also
        // cleared by the code that unbinds.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            isBound = false;
        }
    };

    /**
     * Receives pen events from the service. Connect, failed connect and disconnect all post
     * updaterunnable, which closes the screen; point callbacks append to recies_data; the rest log
     * or show toasts.
     */
    BlueDelegate blueDelegate = new BlueDelegate() {

        /*
接收扫描到的蓝牙笔
@param
pen 扫描到的蓝牙笔
@param
rssi 蓝牙笔的信号强度
@return void
            */
        @Override
        public void didDiscoverWithPen(Pen pen, int rssi) {
            // The stored "mac" preference is only logged here; it does not change which pens are
            // listed.
            Log.d("saomiao-------", "新的设备---- " +pen.getAddress()+"  "+rssi+"  "+pen.getName());
            String alReadyMac = PreferencesManager.getInstance().getString("mac", "");
            Log.d("saomiao-------", "alReadyMac--- " + alReadyMac);
            // Refreshes the list only for a new named pen; the list contents change later, when
            // the name lookup that addDevice started replies.
            if(addDevice(pen)){
                Log.d("saomiao-----", "adapter更新 " );
                ladapter.notifyDataSetChanged();
            }
        }
        /*
Connection failure callback
@param gatt Connecting device objects
@param status A status code indicating the result of a disconnection operation
@param newState Status code indicating the state after a disconnection operation
@return void
            */
        @Override
        public void didConnectFail(BluetoothGatt gatt, int status, int newState) {
            // Shows the status and new state in a toast, then closes the screen after 10 ms
            // through updaterunnable.
            Log.e("智能笔----", "蓝牙断开 ");
            Toast.makeText(ZhiNengSaoMiao.this,"蓝牙断开 " + status + " " + newState,Toast.LENGTH_LONG).show();
            updatehandler.postDelayed(updaterunnable,10);
        }

        @Override
        public void didConnect(Pen pen, int status, int newState) {
            // A successful connect also posts updaterunnable, so the screen closes once a pen
            // connects.
            updatehandler.postDelayed(updaterunnable,10);
        }
        /*
  蓝牙断开的回调。
  @param pen 笔
@param status 表示断开操作结果的状态码
@param newState 表示断开操作后的状态的状态码
@return void
              */
        @Override
        public void didDisconnect(Pen pen, int status, int newState) {
            // Logs the connected device and codes at the moment of disconnect.
            Log.d("blueDelegate", "printHexString Disconnected" + "连接断开  " + BiBiCommand.getConnectedDevice() + status + "  " + newState);
            firmversion = 0;

            // Toast first, then the screen closes 10 ms later through updaterunnable.
            devicedisconnect();
            updatehandler.postDelayed(updaterunnable,10);
        }
        /*
接收笔发送上来的电量信息。
@param battery 电量
@return void
*/
        @Override
        public void notifyBattery(int battery) {


            // Battery level is passed on as a broadcast with the level in the "pow" extra.
            Log.d("blueDelegate", "notifyBattery 电量 " + battery);
            Intent intent_pen = new Intent("ACTION_RECIEVE_POW");
            intent_pen.putExtra("pow", battery);
            sendBroadcast(intent_pen);

        }
        /*
接收笔发送上来实时的点数据
@param
datas 笔点
@param
dataType 点数据类型
@return void
            */

        @Override
        public void notifyRealTimePointData(List<PointData> datas, int dataType) {

            // Every point of the batch is logged and appended in order to the shared static list.
            for (int i = 0; i < datas.size(); i++) {
                PointData point = datas.get(i);
                Log.d("blueDelegate", "pointDrawArray notifyRealTimePointData  data " + dataType + " " + datas.get(i).getPage_id() + " paper_type " + datas.get(i).getPaper_type() + " linewidth " + datas.get(i).getlinewidth() + " stroke_start "
                        + datas.get(i).isStroke_start() + " time_stamp " + datas.get(i).getTime_stamp() + " x "
                        + datas.get(i).get_x() + " y " + datas.get(i).get_y() + " islast " + datas.get(i).isStroke_end()
                        + " Isvirtual " + datas.get(i).isIsvirtual());

                recies_data.add(point);
            }
            boolean isDraw= Constant.isdrawshow;
            // The broadcast carries no extras; the points themselves are only in recies_data.
            Intent intent = new Intent("ACTION_RECIEVE_DBUFF");
            sendBroadcast(intent);
        }
        /*
接受笔发送上来批量点数据
@param datas点数据
@return void
*/
        @Override
        public void notifyBatchPointData(List<PointData> datas) {
            // Batch points are logged, appended to recies_data and then announced with the same
            // broadcast as live points.
            Log.d("blueDelegate", "pointDrawArray " + " datanotifyBatchPointData ");
            for (int i = 0; i < datas.size(); i++) {
                Log.d("blueDelegate", "datanotifyBatchPointData " + " time_stamp " + datas.get(i).getTime_stamp() + " " + " " + datas.get(i).getPage_id() + " paper_type " + datas.get(i).getPaper_type() + " linewidth " + datas.get(i).getlinewidth() + " stroke_start "
                        + datas.get(i).isStroke_start() + " x " + datas.get(i).get_x() + " y "
                        + datas.get(i).get_y() + " Page_no " + datas.get(i).getPage_id() + " islast "
                        + datas.get(i).isStroke_end() + " Isvirtual " + datas.get(i).isIsvirtual());

                recies_data.add(datas.get(i));
            }
            Intent intent = new Intent("ACTION_RECIEVE_DBUFF");
            sendBroadcast(intent);
        }
        /*
接收笔发送上来可以升级的版本号。
@param version 新版本号
@return void
    */
        @Override
        public void notifyFirmwareWithNewVersion(String version) {

        }

        /*
无尽离线的缓存数据百分比提示
@param percentage 实际使用百分比
@return void
*/
        @Override
        public void unsynchronizedDataWithPercentage(float percentage) {
            // Only logs the share of offline storage in use; the posted UI runnable is empty.
            Log.d("离线数据-----","notifydataunsynchronizedDataWithPercentage 已使用 百分之  " + percentage+"  ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        /* 数据同步完成的回调。
@return void
*/
        @Override
        public void notifySyncComplete() {
            // Only logs that offline sync finished.
            Log.d("离线数据-- ", "同步完成 ");
        }

        /*
模式切换。
@param
mode 目前的离线模式
@return void
*/

        @Override
        public void notifyDataSynchronizationMode(int mode) {
            Log.d("离线数据-- 目前的模式 ", "mode " + mode);

        }


        @Override
        public void notifyContinueToUseSuccess() {
            // After the pen accepts continued use, the screen closes through updaterunnable and
            // the selection is saved through deviceconnectrunnable.
            Log.d("disconnect ", "notifyContinueToUseSuccess ");
            updatehandler.postDelayed(updaterunnable,10);
            deviceconnect();
        }

        @Override
        public void notifyContinueToUseFail() {
            Log.d("disconnect ", "notifyContinueToUseFail ");
            // If continued use is refused, the pen is disconnected; didDisconnect then closes the
            // screen.
            BiBiCommand.disconnect(ZhiNengSaoMiao.this);
        }

        /*
笔已被其他手机绑定的回调，提示后断开蓝牙
@param
endPhoneNumber 绑定手机的尾号
@return void
*/
        @Override
        public void notifyBoundMobile(String endPhoneNumber) {
            // The pen is bound to another phone, whose number ending is shown in a toast before
            // the connection is dropped.
            Log.d("disconnect ", "notifyBoundMobile " + "连接失败  " + "笔已经被尾号是" + endPhoneNumber + "手机号绑定了。");

            // 在主线程显示提示
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ZhiNengSaoMiao.this, "连接失败，笔已经被尾号是" + endPhoneNumber + "的手机绑定了。", Toast.LENGTH_LONG).show();
                }
            });
            // Disconnecting here leads to didDisconnect, which closes this screen.
            BiBiCommand.disconnect(ZhiNengSaoMiao.this);

        }

        /*
@param
accX 笔的x轴方向受到的加速度
@param
accY 笔的y轴方向受到的加速度
@param
accZ 笔的z轴方向受到的加速度
@param
angle 笔的角度
@return void */

        @Override
        public void accelerometerDataSendFromPenOnXYZ(float accX, float accY, float accZ, int angle) {
            // Accelerometer data and pen angle are only logged.
            Log.d("accelerometer", "accelerometer" + "加速度 x=" + accX + " y=" + accY + " z=" + accZ + " 角度=" + angle);


        }
        // Points written while syncing are appended to recies_data without a broadcast, unlike the
        // real-time and batch callbacks.
        @Override
        public void notifyWrittingBatchPointData(List<PointData> datas) {
            Log.d("离线数据-------", "11111notifyWrittingBatchPointData ");
            for (int i = 0; i < datas.size(); i++) {
                Log.d("离线数据-------", "111111notifyWrittingBatchPointData " + " time_stamp " + datas.get(i).getTime_stamp() + " " + " " + datas.get(i).getPage_id() + " paper_type " + datas.get(i).getPaper_type() + " linewidth " + datas.get(i).getlinewidth() + " stroke_start "
                        + datas.get(i).isStroke_start() + " x " + datas.get(i).get_x() + " y "
                        + datas.get(i).get_y() + " Page_no " + datas.get(i).getPage_id() + " islast "
                        + datas.get(i).isStroke_end());

                recies_data.add(datas.get(i));
            }
        }
        // Offline points are appended the same way; remainNumber, the count of packets still to
        // come, is only logged.
        @Override
        public void notifyOfflineBatchPointData(List<PointData> datas, int remainNumber) {
            Log.d("离线数据-------", "22222剩余包数 " + remainNumber);
            for (int i = 0; i < datas.size(); i++) {
                Log.d("离线数据-------", "22222notifyOfflineBatchPointData " + " time_stamp " + datas.get(i).getTime_stamp() + " " + " " + datas.get(i).getPage_id() + " paper_type " + datas.get(i).getPaper_type() + " linewidth " + datas.get(i).getlinewidth() + " stroke_start "
                        + datas.get(i).isStroke_start() + " x " + datas.get(i).get_x() + " y "
                        + datas.get(i).get_y() + " Page_no " + datas.get(i).getPage_id() + " islast "
                        + datas.get(i).isStroke_end());
                recies_data.add(datas.get(i));

            }

        }
        /*
* 摄像头遮挡的回调
* @return void
*/
        @Override
        public void notifyCameraState() {
            // Reports a blocked pen camera to the user as a toast.
            Log.d("blueDelegate ", "notifyCameraState  摄像头被遮挡 ");

            showShortToast("摄像头被遮挡");
        }

        // State 1 shows a charging message, 2 a fully charged message, and any other value a
        // not-charging message.
        @Override
        public void notifyChargeState(int chargeState) {
            Log.d("disconnect ", "notifyChargeState " + chargeState);
            if (chargeState == 1) {
                showShortToast("充电中");
            } else if (chargeState == 2) {
                showShortToast("电量已经充满");
            } else {
                showShortToast("未充电");
            }

        }

        // The pen model string is only logged.
        @Override
        public void notifyModel(String model) {
            Log.d("disconnect ", "notifyModel  型号 " + model);
        }


    };

    /**
     * Posts deviceconnectrunnable so the selected pen is saved on the main thread.
     */
    public void deviceconnect() {
        deviceconnecthandler.post(deviceconnectrunnable);
    }

    /**
     * Accepts a scanned pen if data does not already contain it and it has a name, then starts a
     * name lookup for all MACs found so far. Returns true only when the pen was added.
     */
    public boolean addDevice(Pen s) {
        Log.d("scan", " scan### "+s.getName()+"  "+data.size());
        if (!data.contains(s)) {
            // Pens with a null name are dropped and never reach penMac or the server.
            if (s.getName() != null) {
                data.add(s);
                penMac.add(s.getAddress());
                // Example: the second pen found makes penMac hold two MACs, and this call sends
                // both as one JSON array with a new sequence number.
                getPenName(penMac, false);
                Log.d("扫描新加+++++++++++", "");
                Log.d("penMac--", penMac.size() + "");

                return true;
            }
        }

        return false;
    }

    /**
     * First step of a chain (storage, coarse location, fine location, then Bluetooth); a step
     * already granted moves straight on to the next one.
     */
    private void requestPermission1() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // While a request is pending, isRequesting stops a second dialog;
            // onRequestPermissionsResult clears it when the permission is granted.
            if (!isRequesting) {
                isRequesting = true; // 标记为正在请求权限
                // 请求存储权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST1);
            }
        } else {
            // 权限已经授予
            requestPermission2();
        }
    }

    /**
     * Second step: coarse location, with request code PERMISSION_REQUEST2.
     */
    private void requestPermission2() {
        // 请求位置权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!isRequesting) {
                isRequesting = true; // 标记为正在请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST2);
            }
        } else {
            // 权限已经授予
            requestPermission3();
        }
    }

    /**
     * Third step: fine location; once granted, requestBluetooth runs.
     */
    private void requestPermission3() {
        // 请求位置权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!isRequesting) {
                isRequesting = true; // 标记为正在请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST3);
            }
        } else {
            // 权限已经授予
            requestBluetooth();
        }
    }

    /**
     * Final step of the chain: hides the not-found view, binds the service again and checks
     * whether the adapter is on.
     */
    private void requestBluetooth() {
        ll_not_found.setVisibility(View.GONE);
        Intent bindIntent = new Intent(this, BluetoothLEService.class);
        bindService(bindIntent, conn, Context.BIND_AUTO_CREATE);
        // 检测手机是否打开蓝牙
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // A missing adapter (null) is handled like Bluetooth switched off.
        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
            // 蓝牙已经打开
            isRequesting = false;
            // With Bluetooth already on, the scan starts from onServiceConnected once the bind is
            // delivered.
            isScanning = true;
        } else if (!isRequesting) { // 如果蓝牙适配器不可用或未打开，则请求打开蓝牙
            // Set so that repeated calls do not open a second enable screen; onActivityResult
            // clears it when the user agrees.
            isRequesting = true;
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_BLUETOOTH_ENABLE);
            // A scan is requested at once, and again in onActivityResult after the user answers.
            BiBiCommand.startScanWithQueue(this);


        }
    }

    /**
     * The user's answer to the Bluetooth-enable screen: the scan is restarted in either case, and
     * a refusal closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_BLUETOOTH_ENABLE) {
            BiBiCommand.startScanWithQueue(this);
            if (resultCode == RESULT_OK) {
                isRequesting = false; // 重置标记，用户已授权
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks the server at znzy for names of the given MACs, sent as a JSON array in the "mac" query
     * value. With isSingo false the reply replaces the scan list; with isSingo true the first
     * entry fills the connected-pen header.
     */
    public void getPenName(List<String> macsList, Boolean isSingo) {
        Gson gson = new Gson();
        // List lookups take a new sequence number; single lookups reuse the current one and are
        // never dropped.
        final int seq = isSingo ? penNameSeq : ++penNameSeq;

        OkHttpManager.getInstance().getRequest(this, znzy + "/tea/pen_name/?mac=" + gson.toJson(macsList),
                new LoadCallBack<String>(this, false) {
                    @Override
                    protected void onSuccess(Call call, Response response, String body) {
                        Gson gson = new Gson();
                        //成功
                        if(!isSingo) {
                            // Drops an out-of-date reply. Example: lookup 1 sends one MAC, lookup
                            // 2 sends two; if reply 1 arrives after lookup 2 was sent, seq is 1
                            // and penNameSeq is 2, so it is ignored.
                            if (seq != penNameSeq) {
                                return;
                            }
                            // Cleared before refilling, so the list shows exactly the entries of
                            // the newest reply.
                            macPenList.clear();
                            SaoMiaoPenResultBean penResultBean = gson.fromJson(body, SaoMiaoPenResultBean.class);
                            for (int i = 0; i < penResultBean.getData().size(); i++) {
                                macPenList.add(penResultBean.getData().get(i));
                            }
                        ladapter.notifyDataSetChanged();
                        }else{
                            SaoMiaoPenResultBean penResultBean = gson.fromJson(body, SaoMiaoPenResultBean.class);
                            // Only the first returned entry is used, since this path is called
                            // with a single MAC.
                            miaoPenResultBean=penResultBean.getData().get(0);
                            // The header is set through a Handler created with this activity, so
                            // the text views are updated on the main thread.
                            deviceconnecthandler_pen.post(deviceconnectrunnable_pen);



                        }
                    }

                    // Any failed request only shows a network-unavailable toast; the list and
                    // header are left as they were.
                    @Override
                    protected void onError(Call call, int code, Exception e) {
                        showCenterToastCenter("网络不可用，请检查网络");
                    }
                });


    }

}
