/*
 * Runs the pen link as an Android service. onCreate publishes the instance that BiBiCommand's
 * static commands reach, and builds a BlePointProcessor that reports through relay. A scan reports
 * each device it finds as a Pen. connect replaces any old GATT link; on success, service discovery
 * turns on notifications. Each notified packet goes to onPacket, which routes point packets to the
 * processor by kind byte and reports battery levels itself. Page records update pageId and
 * paperType, which tagPoints then stamps onto pen-down marks in realtime lists. Delegate calls
 * made before setblueDelegate are dropped.
 */
package com.dalrilor.bpen.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.dalrilor.bpen.binder.BiBiBinder;
import com.dalrilor.bpen.blemanager.BlePointProcessor;
import com.dalrilor.bpen.common.Constants;
import com.dalrilor.bpen.delegate.BlueDelegate;
import com.dalrilor.bpen.model.BasePointData;
import com.dalrilor.bpen.model.Pen;
import com.dalrilor.bpen.model.PointData;
import com.dalrilor.bpen.parser.PointParser;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.UUID;

/**
 * The pen SDK's service: finds pens with the BluetoothLeScanner, connects over GATT, subscribes to
 * the pen's notification characteristic (the first one its services offer) and hands each packet
 * to BlePointProcessor. Packets: byte 0 the pen's header, byte 1 the kind, then the payload: 0x03,
 * 0x04 and 0x05 point records (short, rounded and legacy layouts, see PointParser), 0x0B the
 * battery level in percent in byte 2. The delegate hears every result on the main thread.
 */
public class BluetoothLEService extends Service {
    static final String TAG = "BluetoothLEService";
    /**
     * Values of packet byte 1 that onPacket acts on; any other kind is ignored.
     */
    static final int POINTS_SHORT = 0x03, POINTS_ROUNDED = 0x04, POINTS_LEGACY = 0x05, BATTERY = 0x0B;
    /**
     * The standard client characteristic configuration descriptor; writing the enable value to it
     * turns notifications on at the pen.
     */
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Set in onCreate and cleared in onDestroy; BiBiCommand's commands do nothing while it is
     * null.
     */
    private static BluetoothLEService instance;
    /**
     * Static, so BiBiCommand can switch it at any time; tagPoints reads it for each realtime list.
     */
    public static boolean filterNearStrokeEnd = true;

    final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Read when each posted call runs, not when the call was made.
     */
    BlueDelegate delegate;
    BlePointProcessor processor;
    BluetoothGatt gatt;
    /**
     * Non-null from a successful connect until the link drops; it decides between didDisconnect
     * and didConnectFail.
     */
    Pen pen;
    /**
     * Keeps scan from starting a second scan; stopScan always clears it.
     */
    boolean scanning;
    /** The page of the last page record, for the pen-down marks that carry none. */
    long pageId;
    /**
     * Paper type of the last page record, stamped alongside pageId.
     */
    int paperType;

    /** Passes every call on to the delegate on the main thread. */
    final BlueDelegate relay = (BlueDelegate) Proxy.newProxyInstance(BlueDelegate.class.getClassLoader(),
            new Class[]{BlueDelegate.class}, (proxy, method, args) -> {
                // Tagging runs on the calling thread before the post, so the delegate gets the
                // list already stamped and filtered, with pageId as it was at that moment.
                if (method.getName().equals("notifyRealTimePointData")) {
                    tagPoints((List<PointData>) args[0]);
                }
                main.post(() -> {
                    if (delegate != null) {
                        try {
                            // Replays the same method on the delegate. The proxy's null return
                            // works only because every BlueDelegate method is void.
                            method.invoke(delegate, args);
                        } catch (ReflectiveOperationException e) {
                            // invoke wraps the delegate's own exception, so its cause is rethrown
                            // on the main thread.
                            throw new IllegalStateException(e.getCause());
                        }
                    }
                });
                return null;
            });

    public static BluetoothLEService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The lambda receives page-info packets, and relay receives the processor's delegate
        // calls.
        processor = new BlePointProcessor(this, pageInfo -> {
            // Header, kind 14, then the page record, or the high-word record and the page record.
            int at = (pageInfo[2] & 0xFF) == Constants.FUNC_PAGE_NUM_HIGH_32BITS ? 2 + (pageInfo.length - 2) / 2 : 2;
            // For a 12-byte packet whose byte 2 is the high-word code, at is 2 + 10 / 2 = 7, the
            // second 5-byte record; otherwise the record starts at byte 2. The parsed session key
            // is the page id and the session index is the paper type.
            BasePointData page = PointParser.parseShortPoint(pageInfo, at, 0);
            pageId = page.getSessionKey();
            paperType = page.getSessionIndex();
        }, relay);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder around this same instance.
        return new BiBiBinder(this);
    }

    @Override
    public void onDestroy() {
        // The scan and the GATT link are released before instance is cleared.
        stopScan();
        if (gatt != null) {
            gatt.close();
        }
        instance = null;
        super.onDestroy();
    }

    public void setblueDelegate(BlueDelegate delegate) {
        this.delegate = delegate;
    }

    public Pen getPen() {
        return pen;
    }

    public BluetoothDevice getDevice() {
        // Null while no GATT link is open or pending.
        return gatt == null ? null : gatt.getDevice();
    }

    /** Android 12 and up refuse a scan until the user grants BLUETOOTH_SCAN; none starts then. */
    public void scan() {
        // Null when the device has no adapter or Bluetooth is off.
        BluetoothLeScanner scanner = scanner();
        if (scanner != null && !scanning) {
            try {
                scanner.startScan(scanCallback);
                // Set only after startScan returns, so a refused scan can be tried again.
                scanning = true;
            } catch (SecurityException e) {
                Log.w(TAG, "no permission to scan", e);
            }
        }
    }

    void stopScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null && scanning) {
            scanner.stopScan(scanCallback);
        }
        // Cleared even when no scanner is available.
        scanning = false;
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : adapter.getBluetoothLeScanner();
    }

    public void connect(String mac) {
        // Any scan stops and any previous link is closed and forgotten before the new attempt.
        stopScan();
        if (gatt != null) {
            gatt.close();
            gatt = null;
            pen = null;
        }
        // With no adapter or an invalid address, the attempt fails at once with GATT_FAILURE and a
        // null gatt, and the result is posted like any other.
        if (BluetoothAdapter.getDefaultAdapter() == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            relay.didConnectFail(null, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        // autoConnect is false, so this is a direct attempt; the outcome arrives in gattCallback.
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).connectGatt(this, false, gattCallback);
    }

    public void disconnect() {
        if (gatt != null) {
            // Only asks to disconnect; cleanup and didDisconnect follow in
            // onConnectionStateChange.
            gatt.disconnect();
        }
    }

    /** Pen-down marks get the current page; with the filter on, the point before a pen-up goes. */
    void tagPoints(List<PointData> points) {
        // Virtual marks carry no page, so they take the latest page record's values.
        for (PointData p : points) {
            if (p.isIsvirtual()) {
                p.setPage_id(pageId);
                p.setPaper_type(paperType);
            }
        }
        int n = points.size();
        // Example: for [p1, p2, end] with end flagged, n is 3 and p2 is not virtual, so p2 is
        // removed, leaving [p1, end]. At most one point goes per list, and only when the list ends
        // in a pen-up. The list must be mutable.
        if (filterNearStrokeEnd && n >= 2 && points.get(n - 1).isStroke_end() && !points.get(n - 2).isIsvirtual()) {
            points.remove(n - 2);
        }
    }

    void onPacket(byte[] packet) {
        // A runtime failure while decoding, such as a packet too short for its records, is logged
        // and the packet dropped, so the GATT callback keeps running.
        try {
            switch (packet[1]) {
                case POINTS_SHORT:
                    processor.processShortPackets(packet);
                    break;
                case POINTS_ROUNDED:
                    processor.processRoundedPackets(packet);
                    break;
                case POINTS_LEGACY:
                    processor.processLegacyPackets(packet);
                    break;
                case BATTERY:
                    relay.notifyBattery(packet[2] & 0xFF);
                    break;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "malformed pen packet dropped", e);
        }
    }

    final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // With no scan filter, every advertising device found is reported as a Pen with its
            // signal strength.
            relay.didDiscoverWithPen(new Pen(result.getDevice(), result.getRssi()), result.getRssi());
        }
    };

    final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Success needs both the connected state and GATT_SUCCESS; didConnect comes before
            // discovery, so no points flow yet.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                pen = new Pen(g.getDevice(), 0);
                relay.didConnect(pen, status, newState);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                g.close();
                // Only the current link's handle is cleared, so a late callback from a replaced
                // link leaves the new one alone.
                if (gatt == g) {
                    gatt = null;
                }
                // A set pen means the link had connected, so the drop is a disconnect; otherwise
                // the connect failed.
                if (pen != null) {
                    relay.didDisconnect(pen, status, newState);
                } else {
                    relay.didConnectFail(g, status, newState);
                }
                pen = null;
            }
        }

        /** The pen is ready once its notifications are on; a pen without any is refused. */
        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Only the first characteristic with the notify property is subscribed; the search
            // stops there.
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        g.setCharacteristicNotification(c, true);
                        BluetoothGattDescriptor config = c.getDescriptor(CLIENT_CONFIG);
                        if (config != null) {
                            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            // The pen sends notifications only once this descriptor holds the
                            // enable value; a characteristic without the descriptor is still
                            // reported as success.
                            g.writeDescriptor(config);
                        }
                        // Reported as soon as the write is issued, not when the pen confirms it.
                        relay.notifyContinueToUseSuccess();
                        return;
                    }
                }
            }
            relay.notifyContinueToUseFail();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // Older platform form: the value is read from the characteristic.
            onPacket(c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            // Newer form that passes the value directly; both forms end in onPacket.
            onPacket(value);
        }
    };
}
