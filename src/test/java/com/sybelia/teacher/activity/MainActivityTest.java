/*
 * Drives the old MainActivity after sign-in. It waits until the teacher header is filled, checks
 * school, class tabs and work count, then clicks grid tiles by position and checks each started
 * intent. The chapter and task intents are built into their own activities to check the lists they
 * load. Clicking the second class tab switches the per-class values, such as the work count and
 * the class passed to the study screen.
 */
package com.sybelia.teacher.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.teacher.OldAppTest;
import com.sybelia.teacher.R;
import com.sybelia.teacher.javabean.menu.MenuClassData;
import com.sybelia.teacher.prim_math.activity.ChapterListActivity;
import com.sybelia.teacher.prim_math.activity.ClassStudyInfo;
import com.sybelia.teacher.prim_math.activity.SchHomeActivity;
import com.sybelia.teacher.prim_math.activity.TaskManageActivity;
import com.sybelia.teacher.prim_math.javabean.schHome.CommunicateResult;
import com.sybelia.teacher.prim_math.javabean.workManage.WorkListData;
import com.sybelia.teacher.set.Activity.SettingActivity;
import com.sybelia.teacher.set.Activity.WorkBookSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends OldAppTest {

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The old menu shows the teacher and a tab per class, and its tiles open their screens. */
    @Test
    public void showsTeacherAndClassesAndOpensTiles() {
        signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The header is filled after a request returns, so every assert waits for a non-empty
        // name.
        waitFor(() -> text(main, R.id.menu_tea_name).length() > 0);
        assertEquals("王丽", text(main, R.id.menu_tea_name));
        assertEquals("郑州市金水区实验小学", text(main, R.id.school_name));
        LinearLayout tabs = main.findViewById(R.id.menu_hsv_content);
        // One tab child per class of the teacher.
        assertEquals(2, tabs.getChildCount());
        assertEquals("1", text(main, R.id.work_count_tv));

        GridView grid = main.findViewById(R.id.myGridView);
        // performItemClick(view, position, id) with a null view; only the position picks the tile.
        grid.performItemClick(null, 0, 0);
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(ChapterListActivity.class.getName(), book.getComponent().getClassName());
        // The tile passes the section key "lecture" in the "class" extra.
        assertEquals("lecture", book.getStringExtra("class"));
        ChapterListActivity chapters = Robolectric.buildActivity(ChapterListActivity.class, book).setup().get();
        ListView chapterList = chapters.findViewById(R.id.old_list);
        waitFor(() -> chapterList.getAdapter() != null);
        // Three chapters and the book title come from the data ChapterListActivity loads itself.
        assertEquals(3, chapterList.getAdapter().getCount());
        assertEquals("人教版三年级上册", ((TextView) chapters.findViewById(R.id.top_infotxt)).getText().toString());

        grid.performItemClick(null, 1, 1); // no workbook set yet: the workbook picker
        assertEquals(WorkBookSetActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        grid.performItemClick(null, 3, 3);
        TaskManageActivity tasks = Robolectric.buildActivity(TaskManageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView taskList = tasks.findViewById(R.id.old_list);
        waitFor(() -> taskList.getAdapter() != null);
        // The task list's adapter items are WorkListData objects; the first is the first unit's
        // exercise.
        assertEquals("第一单元练习", ((WorkListData) taskList.getAdapter().getItem(0)).getTitle());

        grid.performItemClick(null, 4, 4);
        Intent home = nextStarted(main);
        assertEquals(SchHomeActivity.class.getName(), home.getComponent().getClassName());
        // The class roster travels to the school-home screen as a Serializable "bean" extra.
        assertEquals("李明", ((CommunicateResult) home.getSerializableExtra("bean")).getData().get(0).getReal_name());

        // Index 1 selects the second class; its work count is "0" and it becomes the class sent to
        // the study screen.
        tabs.getChildAt(1).performClick();
        assertEquals("0", text(main, R.id.work_count_tv));
        main.findViewById(R.id.lay_study_situation).performClick();
        Intent situation = nextStarted(main);
        assertEquals(ClassStudyInfo.class.getName(), situation.getComponent().getClassName());
        // The selected class arrives as a MenuClassData under the "name" extra.
        assertEquals("三年级2班", ((MenuClassData) situation.getSerializableExtra("name")).getUnit_class_name());

        grid.performItemClick(null, 5, 5);
        // Tile 5 opens the settings screen.
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
