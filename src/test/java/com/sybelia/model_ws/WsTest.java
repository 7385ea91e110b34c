package com.sybelia.model_ws;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sybelia.model_hn.HnTest;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_ws.activity.main.MainWsActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the WS screens' tests: HnTest's set-up and helpers with the seeded WS teacher signed in
 * instead, and /ws/main opened on its home tab.
 */
public abstract class WsTest extends HnTest {
    protected static final String WS_PHONE = "13800000003";
    private ActivityController<MainWsActivity> ws;

    @Before
    public void signInWsTeacher() {
        signIn(WS_PHONE);
        ARouter.openLog();
    }

    @After
    public void closeWs() {
        OkHttpClient client = ReflectionHelpers.getField(OkHttpManager.getInstance(), "client");
        waitFor(() -> client.dispatcher().runningCallsCount() == 0); // answers land in their own test, not the next
        if (ws != null && !ws.get().isDestroyed()) ws.pause().stop().destroy();
    }

    /** Opens /ws/main and waits until the home tab shows the teacher's data. */
    protected MainWsActivity openWs() {
        ws = Robolectric.buildActivity(MainWsActivity.class).setup();
        MainWsActivity main = ws.get();
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_unchecked_num).length() > 0
                && text(main.getWindow().getDecorView(), R.id.tv_school_name).length() > 0);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the start's permission request
        return main;
    }

    /** Adds copies of the seeded notice with this id, newer than every other, as if sent since. */
    protected static void sendCopies(int id, int copies) {
        JsonArray notices = server.db.list("notices");
        for (int i = 1; i <= copies; i++) {
            JsonObject n = server.db.find("notices", "id", id).deepCopy();
            n.addProperty("id", notices.size() + 1);
            n.addProperty("content", "第" + i + "条");
            notices.add(n);
        }
    }

    protected static void tab(MainWsActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ARouter was asked for path: its screen started, or (its group not in the build yet) ARouter logged finding none. */
    public static void assertRouted(String path) {
        Postcard postcard = ARouter.getInstance().build(path);
        try {
            LogisticsCenter.completion(postcard);
        } catch (NoRouteFoundException e) {
            assertTrue(path, ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("[" + path + "]")));
            return;
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(postcard.getDestination().getName(), next.getComponent().getClassName());
    }
}
