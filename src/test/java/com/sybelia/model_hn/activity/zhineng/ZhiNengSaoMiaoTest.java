package com.sybelia.model_hn.activity.zhineng;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrilor.bpen.command.BiBiCommand;
import com.sybelia.model_hn.R;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.teacher.AppTest;
import com.sybelia.teacher.PlayedPen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhiNengSaoMiaoTest extends AppTest {
    static final String MAC = "C0:A5:3E:00:00:01";

    @Before
    public void signedIn() {
        signIn("13800000001");
    }

    /** Opens the scan screen as the pen home does, on a device with shared storage and the app's uid known. */
    static ZhiNengSaoMiao openScan() {
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(Process.myUid(), "com.sybelia.teacher");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhiNengSaoMiao.class).putExtra("page_type", "Choose");
        return Robolectric.buildActivity(ZhiNengSaoMiao.class, intent).setup().get();
    }

    /** Taps the listed pen named name and lets the played pen answer the connection with status. */
    static void pick(ZhiNengSaoMiao scan, PlayedPen pen, String name, int status) {
        ListView list = scan.findViewById(R.id.rv_bluetooth);
        waitFor(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.performClick();
        pen.answer(status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A pen connected on the scan screen, as the pen home would have it before marking. */
    public static PlayedPen connectedPen() {
        PlayedPen pen = new PlayedPen(MAC, "B5-Pen");
        pick(openScan(), pen, "王丽的智能笔", 0);
        return pen;
    }

    /** The scan lists the pen by the name the platform gives it; picking it connects it; its battery is sent on. */
    @Test
    public void findsNamesAndConnectsAPen() {
        PlayedPen pen = new PlayedPen(MAC, "B5-Pen");
        ZhiNengSaoMiao scan = openScan();
        // A device that gives no name, found after the pen, is passed over.
        ScanResult nameless = new ScanResult(pen.adapter.getRemoteDevice("C0:A5:3E:00:00:09"), null, -70, 0);
        shadowOf(pen.adapter.getBluetoothLeScanner()).getScanCallbacks().forEach(c -> c.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, nameless));
        pick(scan, pen, "王丽的智能笔", 0);
        assertEquals(1, ((ListView) scan.findViewById(R.id.rv_bluetooth)).getAdapter().getCount());
        assertTrue(BiBiCommand.isConnect(scan));
        assertEquals(MAC, PreferencesManager.getInstance().getString("mac", ""));
        assertTrue(scan.isFinishing());

        pen.send(0x55, 0x0B, 80);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pow = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "ACTION_RECIEVE_POW".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(80, pow.getIntExtra("pow", 0));
    }

    /** With Bluetooth off the screen offers to turn it on: it asks the system, and scans once the system has turned it on. */
    @Test
    public void offersToTurnBluetoothOn() {
        BluetoothAdapter adapter = new PlayedPen(MAC, "B5-Pen").adapter;
        shadowOf(adapter).setEnabled(false);
        ZhiNengSaoMiao scan = openScan();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialogsure);
        assertEquals("手机蓝牙未打开，是否打开蓝牙？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogtitle)).getText().toString());
        dialog.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(scan).receiveResult(ask.intent, Activity.RESULT_OK, null);
        ListView list = scan.findViewById(R.id.rv_bluetooth);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertFalse(scan.isFinishing());
    }

    /** A pen that refuses the connection leaves nothing connected and closes the screen. */
    @Test
    public void refusedConnectionClosesTheScreen() {
        PlayedPen pen = new PlayedPen(MAC, "B5-Pen");
        ZhiNengSaoMiao scan = openScan();
        pick(scan, pen, "王丽的智能笔", 133);
        assertFalse(BiBiCommand.isConnect(scan));
        assertEquals("蓝牙断开 133 0", lastToast());
        assertTrue(scan.isFinishing());
    }
}
