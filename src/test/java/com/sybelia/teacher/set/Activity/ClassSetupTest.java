/*
 * Robolectric test of class membership. It quits one of the teacher's two classes from the
 * settings list, then adds a class through area and school pickers and the grade screen. Each
 * picker is opened with a request and answered through receiveResult, and the server's units and
 * classes tables are checked after both steps.
 */
package com.sybelia.teacher.set.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.sybelia.teacher.OldAppTest;
import com.sybelia.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassSetupTest extends OldAppTest {

    /** Picks the first row of the picker the screen opened and hands the result back to it. */
    private static void pickFirst(Activity caller) {
        // Takes the intent off the caller's started queue, so each call handles the picker opened
        // most recently.
        Intent request = nextStarted(caller);
        Activity picker = Robolectric.buildActivity(SpinnerSelectActivity.class, request).setup().get();
        ((ListView) picker.findViewById(R.id.select_list)).performItemClick(null, 0, 0);
        // receiveResult matches this intent to the request code the caller used, so the caller's
        // onActivityResult receives RESULT_OK and the picker's data.
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** From settings: quit one of two classes, then set up a new one by area, school, grade and class. */
    @Test
    public void quitClassThenSetUpAnother() {
        signIn("13800000001");
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> ((TextView) set.findViewById(R.id.text_name)).length() > 0);
        ((ListView) set.findViewById(R.id.manage_list)).performItemClick(null, 0, 0);
        // Row 0 of the settings list is the class row.
        UserClassActivity current = Robolectric.buildActivity(UserClassActivity.class, nextStarted(set)).setup().get();
        ListView classes = current.findViewById(R.id.class_lv);
        assertEquals(2, classes.getAdapter().getCount());
        // Quits the first class; it is removed only after the confirmation dialog's positive
        // button.
        classes.getAdapter().getView(0, null, classes).findViewById(R.id.quit_btn).performClick();
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> classes.getAdapter().getCount() == 1);
        JsonArray units = server.db.find("teachers", "phone", "13800000001").getAsJsonArray("units");
        // The server keeps one unit after the quit; the same units array is checked again once the
        // new class is added.
        assertEquals(1, units.size());

        current.findViewById(R.id.add_class_btn).performClick();
        ClassSetActivity setup = Robolectric.buildActivity(ClassSetActivity.class, shadowOf(current).getNextStartedActivity()).setup().get();
        ListView rows = setup.findViewById(R.id.class_set_list);
        waitFor(() -> rows.getAdapter() != null);
        // Row 0 picks the area and row 1 the school, each through pickFirst; row 2 opens the grade
        // screen.
        for (int row = 0; row < 3; row++) {
            ReflectionHelpers.setField(setup, "first_click", 0L); // rows ignore taps within 2 s of the last
            rows.performItemClick(null, row, row);
            if (row < 2) pickFirst(setup); // 金水区, then its school
        }
        GradeSetActivity grade = Robolectric.buildActivity(GradeSetActivity.class, nextStarted(setup)).setup().get();
        ListView grades = grade.findViewById(R.id.select_list);
        // The first tap at position 2 chooses 三年级 and refills the list with its classes, so the
        // second tap at the same position chooses a class.
        grades.performItemClick(null, 2, 2); // 三年级, then its classes
        assertEquals("三年级3班", grades.getAdapter().getItem(2));
        grades.performItemClick(null, 2, 2);
        waitFor(grade::isFinishing);
        assertEquals("三年级3班", shadowOf(grade).getResultIntent().getStringExtra("grade"));
        assertEquals(2, units.size());
        // The new unit is the second entry, and its class record carries the chosen class name.
        assertEquals("三年级3班", server.db.find("classes", "unit_class_id", units.get(1).getAsJsonObject().get("unit_class_id")).get("unit_name").getAsString());
    }
}
