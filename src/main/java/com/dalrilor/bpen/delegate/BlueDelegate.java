/*
 * Implemented by the app. BluetoothLEService makes every call through its relay, which posts the
 * call to the main thread and drops it while no delegate is set.
 */
package com.dalrilor.bpen.delegate;

import android.bluetooth.BluetoothGatt;

import com.dalrilor.bpen.model.Pen;
import com.dalrilor.bpen.model.PointData;

import java.util.List;

/** What the pen SDK reports to the app. */
public interface BlueDelegate {
    void didDiscoverWithPen(Pen pen, int rssi);

    /**
     * gatt is null when the address is invalid or there is no adapter.
     */
    void didConnectFail(BluetoothGatt gatt, int status, int newState);

    /**
     * Comes before service discovery, so points follow only after notifyContinueToUseSuccess.
     */
    void didConnect(Pen pen, int status, int newState);

    void didDisconnect(Pen pen, int status, int newState);

    void notifyBattery(int battery);

    /**
     * Pen-down marks in datas already carry the page of the last page record.
     */
    void notifyRealTimePointData(List<PointData> datas, int dataType);

    void notifyBatchPointData(List<PointData> datas);

    void notifyWrittingBatchPointData(List<PointData> datas);

    void notifyOfflineBatchPointData(List<PointData> datas, int remainNumber);

    void notifyFirmwareWithNewVersion(String version);

    void unsynchronizedDataWithPercentage(float percentage);

    void notifySyncComplete();

    void notifyDataSynchronizationMode(int mode);

    void notifyContinueToUseSuccess();

    void notifyContinueToUseFail();

    void notifyBoundMobile(String endPhoneNumber);

    void notifyCameraState();

    void notifyChargeState(int chargeState);

    void notifyModel(String model);

    void accelerometerDataSendFromPenOnXYZ(float accX, float accY, float accZ, int angle);
}
