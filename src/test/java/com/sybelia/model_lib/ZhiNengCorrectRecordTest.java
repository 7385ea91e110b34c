/*
 * Drives the pen-marking history through three screens under Robolectric: the list of marking
 * days, one day's students filtered by class tabs, and one student's marked pages. Each screen is
 * built from the Intent that the screen before it started, so the steps must run in this order.
 * Every read and tap waits first for loaded, laid-out rows. The test ends by changing the server's
 * data while the detail screen is paused, to check that it reloads on resume.
 */
package com.sybelia.model_lib;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sybelia.teacher.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhiNengCorrectRecordTest extends AppTest {

    static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out yet,
        // so calling this before the waits throws a NullPointerException instead of failing an
        // assertion.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lets the pull-to-refresh animation that autoRefresh starts run to its refresh. */
    static void refreshed() {
        // idleFor moves the main looper's clock forward one second and runs every posted task that
        // falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Marking days, a day's students with class tabs, a student's marked pages. */
    @Test
    public void historyListsStoredCorrections() {
        signIn("13800000001");
        ZhiNengCorrectRecordActivity record = Robolectric.buildActivity(ZhiNengCorrectRecordActivity.class).setup().get();
        RecyclerView days = record.findViewById(R.id.rv_record);
        // Both counts are checked. The item count shows the data arrived, and the child count
        // shows the rows are bound, which text() and tap() need.
        waitFor(() -> days.getAdapter().getItemCount() == 2 && days.getChildCount() == 2);
        assertEquals("2024-05-07", text(days, 0, R.id.tv_time));
        assertEquals("批改2人", text(days, 1, R.id.tv_num));
        // Opens the second day (index 1). Its Intent is then taken with nextStarted to build the
        // day screen.
        tap(days, 1);

        Intent dayIntent = nextStarted(record);
        ZhiNengCurrentDayRecordActivity day = Robolectric.buildActivity(ZhiNengCurrentDayRecordActivity.class, dayIntent).setup().get();
        RecyclerView tabs = day.findViewById(R.id.class_recycle), students = day.findViewById(R.id.record_recycle);
        refreshed();
        // Three tabs means the "all" tab at index 0 plus two class tabs.
        waitFor(() -> tabs.getChildCount() == 3 && students.getChildCount() == 2);
        assertEquals("2024-05-06批改记录", ((TextView) day.findViewById(R.id.day_record)).getText().toString());
        assertEquals("全部", text(tabs, 0, R.id.tv_class));
        // Index 2 is the second class tab. Choosing it reloads the student list, so the list is
        // refreshed and waited on again until it holds one row.
        tap(tabs, 2);
        refreshed();
        waitFor(() -> students.getAdapter().getItemCount() == 1 && students.getChildCount() == 1);
        assertEquals("孙浩", text(students, 0, R.id.tv_name));
        tap(students, 0);

        Intent detailIntent = nextStarted(day);
        // The controller is kept so the same screen can be paused and resumed at the end.
        ActivityController<ZhiNengCorrectDetailActivityNew> detailScreen = Robolectric.buildActivity(ZhiNengCorrectDetailActivityNew.class, detailIntent).setup();
        ZhiNengCorrectDetailActivityNew detail = detailScreen.get();
        waitFor(() -> detail.findViewById(R.id.ln).getVisibility() == View.VISIBLE);
        assertEquals("三年级2班 孙浩", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        detail.findViewById(R.id.right_bt).performClick();
        // Each right_bt click moves forward one page. At the last page a second click only shows a
        // toast.
        assertEquals("第2页", ((TextView) detail.findViewById(R.id.page)).getText().toString());
        detail.findViewById(R.id.right_bt).performClick();
        assertEquals("当前是最后一页", lastToast());

        // back on the last page after it was taken off the platform: the page left is shown
        detailScreen.pause();
        // The stored mark for page 1402 is removed from the server's list while the screen is
        // paused, so the reload on resume finds one page fewer.
        server.db.list("pen_marks").remove(server.db.find("pen_marks", "page_id", 1402));
        detailScreen.resume();
        // The ln view going GONE marks the end of the reload. Afterwards the page label must fall
        // back to the only page left.
        waitFor(() -> detail.findViewById(R.id.ln).getVisibility() == View.GONE);
        assertEquals("第1页", ((TextView) detail.findViewById(R.id.page)).getText().toString());
    }
}
