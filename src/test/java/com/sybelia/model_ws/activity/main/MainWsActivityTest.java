/*
 * Covers the WS main screen's bottom tabs and its version check. Each test changes the server's
 * shared data and sets it back in finally blocks, because that data outlives a single test. The
 * tab test runs two starts in a row: the first stores the platform flags, and the second builds
 * its menu from them. The version tests raise the server's version_code so the first resume offers
 * an update, then either finish the download or point it at an address that cannot be reached.
 */
package com.sybelia.model_ws.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.WsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainWsActivityTest extends WsTest {

    /** Five tabs switch the shown fragment; the platform's show_gift and show_jxgt, stored by Home, drop Shop and Communication at the next start. */
    @Test
    public void tabsFollowShopAndCommunicationFlags() {
        JsonObject config = server.db.find("platforms", "platform_id", "320000").getAsJsonObject("platform_config");
        // With show_jxgt set to 0, Communication should drop out. It is restored in finally so
        // later tests see the seeded value.
        config.addProperty("show_jxgt", 0);
        try {
            MainWsActivity main = openWs();
            // The first start still shows all five tabs, because the flags are only stored during
            // this start.
            assertEquals(5, ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).getMenu().size());
            tab(main, R.id.bottom_me);
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("me").isVisible());
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("first").isHidden());
            // isShowGift is read with a default of 1, so 0 shows that Home stored show_gift as
            // off.
            assertEquals(0, PreferencesManager.getInstance().getInt("isShowGift", 1));
            // Waits for pending calls and destroys the first screen, so the second start reads the
            // stored flags.
            closeWs();
            Menu menu = ((BottomNavigationView) openWs().findViewById(R.id.bottom_nav)).getMenu();
            // Five tabs minus Shop and Communication leaves three.
            assertEquals(3, menu.size());
            assertNull(menu.findItem(R.id.bottom_shop));
            assertNull(menu.findItem(R.id.bottom_communication));
        } finally {
            config.addProperty("show_jxgt", 1);
        }
    }

    /** The first resume offers the newer version (not forced: it can be put off); accepting downloads it and asks to install. */
    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() {
        // Raising version_code to 2 makes the server report a newer version.
        server.db.root.getAsJsonObject("app_version").addProperty("version_code", 2);
        MainWsActivity main = openWs();
        waitFor(() -> dialogWith(R.id.line) != null);
        Dialog dialog = dialogWith(R.id.line);
        assertEquals("发现新版本", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        // The cancel button is visible, so the update is optional, not forced.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel).getVisibility());
        assertTrue(PreferencesManager.getInstance().getBoolean("check_version", false));

        dialog.findViewById(R.id.ok).performClick();
        Intent[] install = new Intent[1];
        // The array lets the lambda keep the Intent it found. The wait loop keeps going until the
        // install Intent is started.
        waitWithClock(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The download is saved under the external cache dir as teacher_1.1.apk, and the install
        // Intent's data must point at that file.
        File apk = new File(main.getExternalCacheDir(), "teacher_1.1.apk");
        assertTrue(apk.length() > 0 && install[0].getData().toString().endsWith(apk.getName()));
    }

    /** A download the network drops closes its progress and says so. */
    @Test
    public void failedDownloadClosesItsProgress() {
        JsonObject version = server.db.root.getAsJsonObject("app_version");
        String installer = version.get("download_url").getAsString();
        version.addProperty("version_code", 2);
        // Nothing listens on port 1 of the loopback address, so the download fails quickly with a
        // connection error.
        version.addProperty("download_url", "http://127.0.0.1:1/teacher_1.1.apk");
        try {
            openWs();
            waitFor(() -> dialogWith(R.id.line) != null);
            dialogWith(R.id.line).findViewById(R.id.ok).performClick();
            // The dialog is taken right after the tap, while the download's progress dialog is the
            // newest one.
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> "网络不可用，请检查网络".equals(lastToast()));
            assertFalse(progress.isShowing());
        } finally {
            version.addProperty("download_url", installer);
        }
    }
}
