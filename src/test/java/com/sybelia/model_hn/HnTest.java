package com.sybelia.model_hn;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.teacher.AppTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the HN main screen's tests: a seeded HN teacher signed in as a login leaves them, the
 * stand-in offering no update unless a test says so, and the main screen opened on its home tab.
 */
public abstract class HnTest extends AppTest {
    protected static final String PHONE = "13800000001";
    private ActivityController<MainHnActivity> controller;

    @Before
    public void signInHnTeacher() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        server.db.root.getAsJsonObject("app_version").addProperty("version_code", 1);
        signIn(PHONE);
        PreferencesManager.getInstance().putString("teacher_phone", PHONE);
    }

    @After
    public void closeMain() {
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    /** Opens /henan/main and waits until the home tab shows the teacher's data. */
    protected MainHnActivity openMain() {
        controller = Robolectric.buildActivity(MainHnActivity.class).setup();
        MainHnActivity main = controller.get();
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_unchecked_num)).length() > 0
                && ((TextView) main.findViewById(R.id.tv_school_name)).length() > 0);
        return main;
    }

    protected static void tab(MainHnActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown dialog holding a view with this id, or null. */
    protected static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** Like waitFor, letting the main looper's clock run on (for delayed posts). */
    protected static void waitWithClock(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
