package com.dalrilor.bpen.command;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dalrilor.bpen.model.Pen;
import com.dalrilor.bpen.service.BluetoothLEService;

/**
 * The pen SDK's commands, run by the BluetoothLEService a screen has bound; results come back
 * through the service's BlueDelegate.
 */
public class BiBiCommand {

    /**
     * False when Bluetooth is off. While no screen has bound the service yet, the scan starts once
     * one binds it and asks again.
     */
    public static boolean startScanWithQueue(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        if (BluetoothLEService.getInstance() != null) {
            BluetoothLEService.getInstance().scan();
        }
        return true;
    }

    /** On (the default), the last point before each pen-up is dropped. */
    public static void shouldFilterPointsNearStrokeEnd(boolean filter) {
        BluetoothLEService.filterNearStrokeEnd = filter;
    }

    public static boolean isConnect(Context context) {
        return getConnectedPen() != null;
    }

    public static void disconnect(Context context) {
        if (BluetoothLEService.getInstance() != null) {
            BluetoothLEService.getInstance().disconnect();
        }
    }

    /** mode: callers pass 0, a plain connection. */
    public static void connect(Context context, String mac, int mode) {
        if (BluetoothLEService.getInstance() != null) {
            BluetoothLEService.getInstance().connect(mac);
        }
    }

    public static Pen getConnectedPen() {
        return BluetoothLEService.getInstance() == null ? null : BluetoothLEService.getInstance().getPen();
    }

    public static BluetoothDevice getConnectedDevice() {
        return BluetoothLEService.getInstance() == null ? null : BluetoothLEService.getInstance().getDevice();
    }
}
