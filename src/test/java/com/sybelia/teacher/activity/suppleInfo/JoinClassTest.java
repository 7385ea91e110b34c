/*
 * Tests joining a class through SuppleSchoolActivity, opened by ARouter path "/app/addClass" with
 * one String extra that decides where submit and back lead. The helpers chain: open waits for the
 * area list; choose fills the city picker through pick and turn, builds ChoiceSchoolActivity,
 * filters it by search text to a single school and hands its result back by hand, then fills the
 * class picker. lastClassOf reads the teacher's newest unit from server.db to check what the
 * submit stored.
 */
package com.sybelia.teacher.activity.suppleInfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.wheel.view.WheelView;
import com.sybelia.teacher.AppTest;
import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Join a class through /app/addClass, city and county, school search, grade and class. */
@RunWith(RobolectricTestRunner.class)
public class JoinClassTest extends AppTest {

    /** Opens the screen as its callers do (ARouter with one String extra), once its area list is in. */
    private static SuppleSchoolActivity open(String extra, String value) {
        // navigation() starts the screen from the application, so the intent is taken from the
        // application's shadow.
        ARouter.getInstance().build("/app/addClass").withString(extra, value).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SuppleSchoolActivity.class.getName(), intent.getComponent().getClassName());
        SuppleSchoolActivity screen = Robolectric.buildActivity(SuppleSchoolActivity.class, intent).setup().get();
        // getDataState turns true once the area list is loaded; the city picker needs that list.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(screen, "getDataState"));
        return screen;
    }

    /** Drags a wheel by rows as a finger does, holds still, and lets go. */
    private static void turn(WheelView wheel, int rows) {
        // The row height, read from the wheel, converts a row count to pixels.
        int row = ReflectionHelpers.getField(wheel, "rowHeight");
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 600 by rows times row height: 2 rows at a 40 px height gives to
        // = 520, an 80 px drag upward.
        float y = 600, to = y - rows * row;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, to, 0));
        // A second move at the same spot 300 ms later is the hold, so the finger is at rest when
        // it lifts 10 ms after.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 50, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 410, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /** Turns the wheels of the picker just opened by the given rows, then taps OK. */
    private static void pick(int... rows) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = picker.findViewById(R.id.picker_wheels);
        // Wheel i gets rows[i] in order; wheels without a count keep their current row.
        for (int i = 0; i < rows.length; i++) {
            turn((WheelView) wheels.getChildAt(i), rows[i]);
        }
        picker.findViewById(R.id.picker_submit).performClick();
        // Submit must dismiss the picker, so a still-showing one fails here.
        assertFalse(picker.isShowing());
    }

    private static String text(SuppleSchoolActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** City and county, then the school found by searching its county's list, then grade and class. */
    private static void choose(SuppleSchoolActivity screen, int cityRow, int countyRow, String search, int... classRows) {
        // The city picker has two wheels, city then county, which is why two counts are passed.
        screen.findViewById(R.id.supple_school_ll_city).performClick();
        pick(cityRow, countyRow);
        screen.findViewById(R.id.supple_school_ll_school).performClick();
        Intent toChoice = nextStarted(screen);
        ChoiceSchoolActivity choice = Robolectric.buildActivity(ChoiceSchoolActivity.class, toChoice).setup().get();
        ListView list = choice.findViewById(R.id.lv_school);
        waitFor(() -> list.getAdapter() != null);
        ((EditText) choice.findViewById(R.id.et_search)).setText(search);
        // The search filters the list; waiting for exactly one row makes the click at position 0
        // hit the match.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        choice.findViewById(R.id.tv_right_button).performClick();
        assertTrue(choice.isFinishing());
        // Robolectric does not pass results between separately built activities, so the chooser's
        // result code and intent are delivered to the screen here.
        shadowOf(screen).receiveResult(toChoice, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        // schoolType becomes non-zero once the school result is handled; the class picker depends
        // on it.
        waitFor(() -> ReflectionHelpers.<Integer>getField(screen, "schoolType") != 0);
        screen.findViewById(R.id.supple_school_ll_class).performClick();
        pick(classRows);
    }

    private static JsonObject lastClassOf(String phone) {
        JsonObject teacher = server.db.find("teachers", "phone", phone);
        // The newest unit is the last entry of "units", which is the one the submit appended.
        JsonElement unit = teacher.getAsJsonArray("units").get(teacher.getAsJsonArray("units").size() - 1);
        // The unit's unit_class_id element is used as is to find the class record.
        return server.db.find("classes", "unit_class_id", unit.getAsJsonObject().get("unit_class_id"));
    }

    /** A teacher with no class (sent here with noClass) joins one and goes on to the main screen. */
    @Test
    public void teacherWithoutClassJoinsOne() {
        signIn("13800000002");
        // Login state is cleared first so the later "1" shows that joining set it.
        PreferencesManager.getInstance().putString("login_state", "0");
        SuppleSchoolActivity screen = open("noClass", "1");
        // City row 0, county row 1, the school matching the search, and three counts for the class
        // picker's wheels.
        choose(screen, 0, 1, "第二", 0, 2, 1);
        assertEquals("郑州市金水区", text(screen, R.id.supple_school_tv_city));
        assertEquals("郑州市金水区第二小学", text(screen, R.id.supple_school_tv_school));
        assertEquals("小学302班", text(screen, R.id.supple_school_tv_class));

        screen.findViewById(R.id.supple_school_bt_submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("加入班级成功", lastToast());
        // Joining from the noClass route marks the login complete.
        assertEquals("1", PreferencesManager.getInstance().getString("login_state", "0"));
        JsonObject joined = lastClassOf("13800000002");
        assertEquals(102, joined.get("school_id").getAsInt());
        assertEquals("三年级2班", joined.get("unit_name").getAsString());
    }

    /** From the Class tab (classManage) a junior class of a combined school is added and the screen closes. */
    @Test
    public void classTabAddsJuniorClassAndReturns() {
        signIn("13800000001");
        // The classManage extra's value also becomes the screen title.
        SuppleSchoolActivity screen = open("classManage", "班级");
        assertEquals("班级", ((TextView) screen.findViewById(R.id.tv_top_title)).getText().toString());
        choose(screen, 0, 1, "外国语", 1, 1, 0);
        assertEquals("初中801班", text(screen, R.id.supple_school_tv_class));

        screen.findViewById(R.id.supple_school_bt_submit).performClick();
        waitFor(screen::isFinishing);
        // The teacher's unit count rises to 3 with the new class.
        assertEquals(3, server.db.find("teachers", "phone", "13800000001").getAsJsonArray("units").size());
        JsonObject joined = lastClassOf("13800000001");
        assertEquals(103, joined.get("school_id").getAsInt());
        assertEquals(8, joined.get("grade_id").getAsInt());
        assertEquals(1, joined.get("class_id").getAsInt());
        // Adding from the Class tab sets "class_refresh_success".
        assertTrue(PreferencesManager.getInstance().getBoolean("class_refresh_success", false));
    }

    /** School and class wait for what comes before them, submit stays off, and back with noClass goes to login. */
    @Test
    public void unpickedFieldsAreRefused() {
        signIn("13800000002");
        // The extra's value here is "noClass", not "1"; back still leads to login.
        SuppleSchoolActivity screen = open("noClass", "noClass");
        screen.findViewById(R.id.supple_school_ll_school).performClick();
        // With no city chosen, school and class both refuse with the same toast; once a city is
        // picked, class asks for the school instead.
        assertEquals("请先选择地市", lastToast());
        screen.findViewById(R.id.supple_school_ll_class).performClick();
        assertEquals("请先选择地市", lastToast());
        screen.findViewById(R.id.supple_school_ll_city).performClick();
        pick(1, 0);
        assertEquals("洛阳市西工区", text(screen, R.id.supple_school_tv_city));
        screen.findViewById(R.id.supple_school_ll_class).performClick();
        assertEquals("请先选择学校", lastToast());
        // Submit stays disabled until school and class are chosen too.
        assertFalse(screen.findViewById(R.id.supple_school_bt_submit).isEnabled());

        screen.findViewById(R.id.iv_top_back).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
