package com.sybelia.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API stand-in runs for each test class (fresh seed data), and the
 * config setting points the splash at it.
 */
public abstract class AppTest {
    protected static ApiServer server;

    @Before
    public void pointAtStandIn() throws Exception {
        ReflectionHelpers.setStaticField(PreferencesManager.class, "instance", null);
        // A fresh client each test: calls a closed test left open must not hold its per-host slots.
        ReflectionHelpers.setStaticField(OkHttpManager.class, "instance", null);
        // The double-tap guard keeps the last tap's time: a tap of the test before is no double tap.
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
        // FileProvider keeps the folders of the test that first used it: each test has its own.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // ARouter starts once per test JVM and keeps that test's Application: give it this test's.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        if (server == null) {
            server = ApiServer.start(0);
        }
        PreferencesManager.getInstance().putString("config_host", server.base());
        for (String key : new String[]{"Base_url", "Base_url_jxgt", "Base_url_task", "Base_url_lesson_plan", "Base_url_shop",
                "Base_url_upload_file", "Base_url_extra", "Base_url_hd", "Base_url_config", "Base_url_xcp", "Base_url_vue_xcp",
                "vue_kz", "wap", "znzy", "vue_hd", "gift"}) {
            PreferencesManager.getInstance().putString(key, server.base());
        }
    }

    @AfterClass
    public static void stopStandIn() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Stores what a finished login stores, for tests of the screens behind it. */
    protected static void signIn(String phone) {
        JsonObject t = server.db.find("teachers", "phone", phone);
        PreferencesManager.getInstance().putString("tbkt_token", server.login(t));
        PreferencesManager.getInstance().putString("user_id", t.get("user_id").getAsString());
        PreferencesManager.getInstance().putString("account_id", t.get("account_id").getAsString());
        PreferencesManager.getInstance().putString("platform_ids", t.get("platform_id").getAsString());
        PreferencesManager.getInstance().putString("default_sid", t.get("sid").getAsString());
        PreferencesManager.getInstance().putString("login_state", "1");
    }

    /** Runs the main looper until the condition holds (the stand-in answers on OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another screen and returns its intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of the latest toast, plain or with the app's toast layout. */
    protected static String lastToast() {
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView tv = view == null ? null : (TextView) view.findViewById(R.id.tv_toast);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
