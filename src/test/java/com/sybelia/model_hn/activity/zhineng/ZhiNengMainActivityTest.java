/*
 * Follows the smart-pen home screen through a pen's life. Signed in with no pen, it shows the
 * empty state and its connect button starts the scan screen in "Choose" mode. A pen is then
 * connected through the scan test's helper while the home is paused, and a packet from the played
 * pen fills in the connected card. Renaming runs through the rename screen's activity result,
 * which must update both the card and the server's pens record. Dropping the pen brings back the
 * empty state, and a recreate checks that the page container still holds exactly one pen page and
 * one task page.
 */
package com.sybelia.model_hn.activity.zhineng;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sybelia.model_hn.R;
import com.sybelia.model_lib.ZhiNengCorrectRecordActivity;
import com.sybelia.teacher.AppTest;
import com.sybelia.teacher.PlayedPen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhiNengMainActivityTest extends AppTest {

    /**
     * Reads the text of the TextView with this id; the cast fails if the view has another type.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** No pen, then the connected pen with its name and battery, renamed; no pen again when it drops. */
    @Test
    public void penHomeShowsConnectedPen() {
        signIn("13800000001");
        ActivityController<ZhiNengMainActivity> controller = Robolectric.buildActivity(ZhiNengMainActivity.class).setup();
        ZhiNengMainActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_pen).getVisibility());
        home.findViewById(R.id.to_bluetooth).performClick();
        assertEquals("Choose", nextStarted(home).getStringExtra("page_type"));

        // The home is paused while the scan screen connects the pen and resumed afterwards, so the
        // home's resume path runs with the pen already connected.
        controller.pause();
        PlayedPen pen = ZhiNengSaoMiaoTest.connectedPen();
        controller.resume();
        // The packet's last value, 80, comes back below as the "80%" battery text.
        pen.send(0x55, 0x0B, 80);
        // Idling the main looper runs the UI updates posted by the pen's packet handling before
        // the asserts read the views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.yes_pen).getVisibility());
        assertEquals("王丽的智能笔", text(home, R.id.pen_name));
        assertEquals("80%", text(home, R.id.battery_tv));
        assertEquals("00:00", text(home, R.id.storage_tv));

        home.findViewById(R.id.tv_record).performClick();
        assertEquals(ZhiNengCorrectRecordActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.ll_edit_pen_name).performClick();
        // Robolectric does not pass results between activities, so the rename screen is built from
        // the started Intent and its result is handed back by hand below.
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        ZhiNengEditPenNameActivity rename = Robolectric.buildActivity(ZhiNengEditPenNameActivity.class, edit.intent).setup().get();
        ((EditText) rename.findViewById(R.id.et_pen_name)).setText("讲台笔");
        rename.findViewById(R.id.tv_right_button).performClick();
        // The test polls until the rename screen finishes, because finishing follows the save
        // rather than the click itself.
        waitFor(rename::isFinishing);
        shadowOf(home).receiveResult(edit.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("讲台笔", text(home, R.id.pen_name));
        // The new name must reach the server's pens record for this MAC as well as the home
        // screen's card.
        assertEquals("讲台笔", server.db.find("pens", "mac", ZhiNengSaoMiaoTest.MAC).get("name").getAsString());

        pen.drop();
        // Advancing the clock 50 ms lets the disconnect handling run before the empty state is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_pen).getVisibility());

        // turned, the screen still holds one pen page and one task page, and the task tab shows the task page alone
        ZhiNengMainActivity turned = controller.recreate().get();
        turned.findViewById(R.id.tab_task).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pages = turned.findViewById(R.id.fl_zhineng);
        assertEquals(2, pages.getChildCount());
        assertEquals(View.GONE, pages.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());
    }
}
