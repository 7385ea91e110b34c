/*
 * Checks the Class tab of the main screen against the fake server's data. One more unit is added
 * to the teacher's record before Main opens, the tab is selected, and the test waits for two
 * school groups. It then checks that a class row's click starts the roster screen with that
 * class's ids, name, size and school as extras. The Invite control on the first row must create
 * one invite record for that class and show a share board; picking its first entry must log one
 * share carrying the class's school id.
 */
package com.sybelia.model_hn.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.sybelia.model_common.activity.me.ClassDetailActivity;
import com.sybelia.model_hn.HnTest;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.MainHnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassManagerFragmentTest extends HnTest {

    /**
     * The Class tab lists the teacher's classes by school; a row opens its roster, Invite shares the class's QR code
     * and the share is logged with that class's school.
     */
    @Test
    public void classesOpenRosterAndShareInvitation() {
        // The unit, class 9101 with sid 2, goes into teacher 1001's record before Main opens, so
        // the class list the tab fetches already contains it.
        JsonObject unit = new JsonObject();
        unit.addProperty("unit_class_id", 9101);
        unit.addProperty("sid", 2);
        server.db.find("teachers", "user_id", 1001).getAsJsonArray("units").add(unit);
        MainHnActivity main = openMain();
        tab(main, R.id.bottom_class);
        ViewGroup schools = main.findViewById(R.id.layout_school_content);
        // The groups are built only after the server answers, so the test polls for both groups
        // instead of asserting at once.
        waitFor(() -> schools.getChildCount() == 2);
        assertEquals("郑州市金水区实验小学", text(schools.getChildAt(0), R.id.tv_school));
        ViewGroup rows = schools.getChildAt(0).findViewById(R.id.layout_content);
        assertEquals(2, rows.getChildCount());
        assertEquals("三年级2班", text(rows.getChildAt(1), R.id.tv_class_name));

        // The click goes to class_ln inside the row, the view that starts the roster.
        rows.getChildAt(1).findViewById(R.id.class_ln).performClick();
        Intent roster = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassDetailActivity.class.getName(), roster.getComponent().getClassName());
        assertEquals("三年级2班", roster.getStringExtra("className"));
        // The ids travel as strings, while classNum travels as an int, so each is read with the
        // matching getter.
        assertEquals("9002", roster.getStringExtra("classId"));
        assertEquals("101", roster.getStringExtra("schoolId"));
        assertEquals("3", roster.getStringExtra("gradeId"));
        assertEquals("2", roster.getStringExtra("sid"));
        assertEquals(3, roster.getIntExtra("classNum", 0));
        assertEquals("郑州市金水区实验小学", roster.getStringExtra("schoolname"));

        rows.getChildAt(0).findViewById(R.id.share_image).performClick();
        // The test waits until an alert dialog exists and has its list view, which means the share
        // board is on screen.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        assertEquals(1, server.db.list("class_invites").size());
        JsonObject invite = server.db.list("class_invites").get(0).getAsJsonObject();
        // The invite names unit 9001, the class of the first row whose control was tapped.
        assertEquals(9001, invite.get("unit_id").getAsInt());
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("WEIXIN", board.getListView().getAdapter().getItem(0).toString());
        shadowOf(board).clickOnItem(0);
        waitFor(() -> server.db.list("shares").size() == 1);
        // The share is logged with school id "101", the school of the class being shared.
        assertEquals("101", server.db.list("shares").get(0).getAsJsonObject().get("school_id").getAsString());
    }
}
