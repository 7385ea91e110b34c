/*
 * Robolectric tests of the textbook settings. The first goes from the settings list to the book
 * screen, switches grades, picks a book and then a workbook, and checks the returned extras, the
 * saved book_id preference and the server's teacher record. The second breaks the connection and
 * checks that back still closes the book screen. The book lists are read from the static
 * BookInfoFragment.items, which each grade tap refills.
 */
package com.sybelia.teacher.set.Activity;

import android.app.ListFragment;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.teacher.OldAppTest;
import com.sybelia.teacher.R;
import com.sybelia.teacher.api.ConnectToServer;
import com.sybelia.teacher.set.fragment.BookInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookSetupTest extends OldAppTest {

    /** From settings: pick a grade's book, then a workbook of that book. */
    @Test
    public void setBookThenWorkbook() {
        signIn("13800000001");
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView rows = set.findViewById(R.id.manage_list);
        // Rows are tapped only after the profile name has loaded, that is, after the settings data
        // has arrived.
        waitFor(() -> ((TextView) set.findViewById(R.id.text_name)).length() > 0);
        // Row 1 is the book row; SettingActivityTest shows the current book in its corner.
        rows.performItemClick(null, 1, 1);
        BookSetActivity books = Robolectric.buildActivity(BookSetActivity.class, nextStarted(set)).setup().get();
        waitFor(() -> BookInfoFragment.items.size() == 2); // the teacher's grade 3
        ListView grades = ((ListFragment) books.getFragmentManager().findFragmentById(R.id.grade_fragment)).getListView();
        // Six grades are listed.
        assertEquals(6, grades.getAdapter().getCount());
        // Position 3, the next grade up, has a single book; tapping position 2 afterwards brings
        // the two books back.
        grades.performItemClick(null, 3, 3);
        waitFor(() -> BookInfoFragment.items.size() == 1 && BookInfoFragment.items.get(0).getName().equals("人教版四年级上册"));
        grades.performItemClick(null, 2, 2);
        waitFor(() -> BookInfoFragment.items.size() == 2);
        ListView bookList = ((ListFragment) books.getFragmentManager().findFragmentById(R.id.book_fragment)).getListView();
        // Picks the second of grade 3's two books; the positive button of the confirmation dialog
        // then saves it.
        bookList.performItemClick(null, 1, 1);
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(books::isFinishing);
        assertEquals("北师大版三年级上册", shadowOf(books).getResultIntent().getStringExtra("book"));
        // The chosen book's id, 12, is kept in preferences as well as being returned in the "book"
        // extra.
        assertEquals("12", PreferencesManager.getInstance().getString("book_id", ""));

        // Row 2 opens the workbooks of the book just set.
        rows.performItemClick(null, 2, 2);
        WorkBookSetActivity workbooks = Robolectric.buildActivity(WorkBookSetActivity.class, nextStarted(set)).setup().get();
        ListView list = workbooks.findViewById(R.id.select_list);
        // The adapter is only set once the workbook data has arrived.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, and its selectLayout click picks
        // workbook 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.selectLayout).performClick();
        waitFor(workbooks::isFinishing);
        assertEquals("北师大三年级同步练习", shadowOf(workbooks).getResultIntent().getStringExtra("workbook"));
        // The server-side teacher record holds both ids, which shows that each choice was sent to
        // the server.
        JsonObject teacher = server.db.find("old_teachers", "user_id", 1001);
        assertEquals("12", teacher.get("book_id").getAsString());
        assertEquals("53", teacher.get("workbook_id").getAsString());
    }

    /** With no answer to the book request (no connection), back still closes the screen. */
    @Test
    public void backWithoutBookDataCloses() {
        signIn("13800000001");
        // BASE_URL is a static field; pointing it at port 1 of the local host means the book
        // request gets no answer.
        ConnectToServer.BASE_URL = "http://127.0.0.1:1";
        BookSetActivity books = Robolectric.buildActivity(BookSetActivity.class).setup().get();
        // The static progress dialog is cleared when the request ends, so back is pressed only
        // after the failure.
        waitFor(() -> ConnectToServer.mProgressDialog == null);
        books.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(books.isFinishing());
    }
}
