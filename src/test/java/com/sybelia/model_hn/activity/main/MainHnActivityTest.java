/*
 * Drives MainHnActivity through HnTest's openMain, closeMain and tab helpers, while changing
 * records in the server db that the screen reads. The tests cover tab switching, a Back key that
 * exits the process, a platform flag stored in preferences on one start and applied on the next,
 * the update offer and its download, and recreation. A test that changes the db puts the old value
 * back in finally.
 */
package com.sybelia.model_hn.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.sybelia.model_hn.HnTest;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.fragment.HomeFragment;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainHnActivityTest extends HnTest {

    /**
     * Sends only an ACTION_DOWN event straight to onKeyDown, without going through key dispatch.
     */
    private static void back(MainHnActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Four tabs switch the shown fragment; Back once warns, Back again at once leaves the app. */
    @Test
    public void tabsSwitchAndDoubleBackExits() {
        MainHnActivity main = openMain();
        // All four tabs are present with the default platform config.
        assertEquals(4, ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).getMenu().size());
        tab(main, R.id.bottom_me);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("me").isVisible());
        // Switching tabs hides the "first" fragment instead of removing it, so it can still be
        // found by its tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("first").isHidden());

        // The first Back only shows a toast and leaves the activity running.
        back(main);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        // Without this guard, System.exit would stop the test JVM. This SecurityManager turns
        // checkExit into an exception, while the empty checkPermission allows every other action,
        // including putting the old manager back.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(main);
            // This line runs only if the second Back returned without calling System.exit.
            throw new AssertionError("no exit");
        } catch (SecurityException exit) {
            // The message carries the exit status, so this checks that exit was called with 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // finish() was called before the exit, so the activity reports that it is finishing.
        assertTrue(main.isFinishing());
    }

    /** A platform that hides classes (show_unit 0) loses the Class tab from the next start on. */
    @Test
    public void classTabFollowsPlatformSwitch() {
        // This is the live config object of platform 410000 in the server db, so changing it
        // changes what the server returns.
        JsonObject config = server.db.find("platforms", "platform_id", "410000").getAsJsonObject("platform_config");
        config.addProperty("show_unit", 0);
        // The finally block restores show_unit 1 for any later start that reads this db.
        try {
            // The first start fetches the config and stores show_unit in preferences; the next
            // line's default of 1 means a 0 there can only come from that fetch.
            openMain();
            closeMain();
            assertEquals(0, PreferencesManager.getInstance().getInt("show_unit", 1));
            // The second start builds its menu from the stored 0, so the Class tab is left out:
            // four tabs become three.
            BottomNavigationView nav = openMain().findViewById(R.id.bottom_nav);
            assertEquals(3, nav.getMenu().size());
            assertNull(nav.getMenu().findItem(R.id.bottom_class));
        } finally {
            config.addProperty("show_unit", 1);
        }
    }

    /** The first resume offers the stand-in's newer version; accepting downloads it and asks to install. */
    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() {
        // Raising the server's version_code to 2 is what makes the check treat the server's
        // version as newer.
        server.db.root.getAsJsonObject("app_version").addProperty("version_code", 2);
        MainHnActivity main = openMain();
        // dialogWith looks for a shown dialog that holds the given view; the test waits until the
        // update dialog exists.
        waitFor(() -> dialogWith(R.id.back_update) != null);
        Dialog dialog = dialogWith(R.id.back_update);
        assertEquals("最新版本：1.1", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The check saves check_version as true when it offers an update.
        assertTrue(PreferencesManager.getInstance().getBoolean("check_version", false));

        dialog.findViewById(R.id.ok).performClick();
        // A one-slot array lets the lambda store the popped intent, since getNextStartedActivity
        // consumes it and a local variable in a lambda must be effectively final.
        Intent[] install = new Intent[1];
        // waitWithClock is used so the download can run to its end before the install intent is
        // started.
        waitWithClock(() -> (install[0] = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file is expected in external cache under a name built from version 1.1.
        File apk = new File(main.getExternalCacheDir(), "teacher_1.1.apk");
        assertTrue(apk.length() > 0);
        // The install intent's data points at the downloaded file, so the installer opens that
        // apk.
        assertTrue(install[0].getData().toString().endsWith(apk.getName()));
        // The default of true makes this assert pass only if false was actually stored.
        assertFalse(PreferencesManager.getInstance().getBoolean("is_check_version", true));
    }

    /** With the current version the check offers nothing and clears the update flags. */
    @Test
    public void currentVersionIsNotOffered() {
        // Starting from true makes the clearing visible.
        PreferencesManager.getInstance().putBoolean("check_version", true);
        openMain();
        waitFor(() -> !PreferencesManager.getInstance().getBoolean("check_version", true));
        // No update dialog is shown when the versions match.
        assertNull(dialogWith(R.id.back_update));
    }

    /** Made again (as on a rotation), the screen shows its one new home page, not the restored pages under it. */
    @Test
    public void recreatedScreenShowsOneHome() {
        // The controller is kept so the same activity can be recreated and later destroyed.
        ActivityController<MainHnActivity> controller = Robolectric.buildActivity(MainHnActivity.class).setup();
        // OkHttpManager's private client field is read so the test can watch its dispatcher.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpManager.getInstance(), "client");
        tab(controller.get(), R.id.bottom_me);
        // Waits until no request is running, so none of the first instance's calls overlap the
        // recreate.
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        controller.recreate();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        // After recreate, the fragment manager holds only the new home page.
        List<Fragment> pages = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(1, pages.size());
        assertTrue(pages.get(0) instanceof HomeFragment);
        // Ends the lifecycle of the recreated activity that this test built.
        controller.pause().stop().destroy();
    }
}
