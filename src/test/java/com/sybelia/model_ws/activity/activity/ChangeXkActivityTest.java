/*
 * Opens the subject chooser from the Me tab and follows one choice through the list's check marks,
 * the server's stored teacher record, and the profile value saved on the device. The submit button
 * starts disabled and is only clicked after a row is chosen. Waiting for the chooser to finish
 * ties the assertions on the server's data to the save having been answered.
 */
package com.sybelia.model_ws.activity.activity;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.WsTest;
import com.sybelia.model_ws.activity.main.MainWsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeXkActivityTest extends WsTest {

    /** From Me's subject row: submit waits for a choice; the chosen subject is marked, saved for the teacher and their classes, and the profile then carries it. */
    @Test
    public void chosenSubjectIsSaved() {
        MainWsActivity main = openWs();
        tab(main, R.id.bottom_me);
        waitFor(() -> main.findViewById(R.id.layout_change_xueke).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.layout_change_xueke).performClick();
        ChangeXkActivity change = Robolectric.buildActivity(ChangeXkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView subjects = change.findViewById(R.id.lv_xueke);
        // Five subjects are listed, and nothing is chosen yet, so submit is disabled.
        assertEquals(5, subjects.getCount());
        assertFalse(change.findViewById(R.id.tv_right_button).isEnabled());

        // Chooses the second row. The position and id arguments are both 1.
        subjects.performItemClick(subjects.getChildAt(1), 1, 1);
        // Idling lets the list redraw, so the check marks reflect the choice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小学数学", text(subjects.getChildAt(1), R.id.tv_xueke));
        assertEquals(View.VISIBLE, subjects.getChildAt(1).findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.INVISIBLE, subjects.getChildAt(0).findViewById(R.id.iv_check).getVisibility());
        change.findViewById(R.id.tv_right_button).performClick();
        // The chooser finishes only after the save, so the server's records can be read once this
        // wait returns.
        waitFor(change::isFinishing);
        JsonObject teacher = server.db.find("teachers", "phone", WS_PHONE);
        // The chosen sid is written to the teacher and also to the teacher's first class.
        assertEquals(21, teacher.get("sid").getAsInt());
        assertEquals(21, teacher.getAsJsonArray("units").get(0).getAsJsonObject().get("sid").getAsInt());

        // Leaving Me and coming back makes Me load the profile again, which stores the new
        // default_sid on the device.
        tab(main, R.id.bottom_home);
        tab(main, R.id.bottom_me);
        waitFor(() -> "21".equals(PreferencesManager.getInstance().getString("default_sid", "")));
    }
}
