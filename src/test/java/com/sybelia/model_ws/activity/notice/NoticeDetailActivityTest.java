/*
 * Opens a notice's detail screen by message id and class id, then checks its text, its unread and
 * read student lists, and each student's actions. A remind or call goes through a pop-up that must
 * be confirmed before it takes effect. The first test checks the reminder on the server's notice
 * and the started dial and gallery Intents. The second test checks that a notice belonging to
 * another teacher is refused.
 */
package com.sybelia.model_ws.activity.notice;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonPrimitive;
import com.sybelia.model_hn.activity.notice.NoticeImagePreviewActivity;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.WsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest extends WsTest {

    /**
     * The ids are passed as strings, in the extras "messageId" and "unitId".
     */
    private static NoticeDetailActivity open(String messageId, String unitId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class)
                .putExtra("messageId", messageId).putExtra("unitId", unitId);
        return Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
    }

    /** Taps a student's remind or call icon and confirms in the pop-up. */
    private static void act(RecyclerView students, int icon, String confirm) {
        // Only the row at position 0 is used, since each list holds one student.
        students.findViewHolderForAdapterPosition(0).itemView.findViewById(icon).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The confirm button's label changes with the action and the student, and the caller's
        // expected text is checked before the click.
        assertEquals(confirm, text(popup.getContentView(), R.id.btn_call_phone));
        popup.getContentView().findViewById(R.id.btn_call_phone).performClick();
    }

    /** A notice shows its text, pictures and its unread and read students; an unread parent is reminded, a read one not; a parent is called; a picture opens the gallery. */
    @Test
    public void detailShowsReadAndUnreadStudents() {
        NoticeDetailActivity detail = open("3", "9101");
        RecyclerView unread = detail.findViewById(R.id.rv_unread), read = detail.findViewById(R.id.rv_read);
        // Both lists are filled only after the detail has loaded, so each wait needs one bound
        // row.
        waitFor(() -> read.getChildCount() == 1 && unread.getChildCount() == 1);
        View root = detail.getWindow().getDecorView();
        assertEquals("本周五下午开家长会，请各位家长准时参加。", text(root, R.id.tv_notice_content));
        assertEquals("未读 1 人", text(root, R.id.tv_unread));
        assertEquals("郑洁", text(unread.getChildAt(0), R.id.tv_name));
        assertEquals("吴磊", text(read.getChildAt(0), R.id.tv_name));

        act(unread, R.id.iv_remind, "提醒郑洁的家长查看通知");
        waitFor(() -> "已提醒郑洁的家长查看通知".equals(lastToast()));
        // Reminding an unread parent adds that student's id to the notice's reminds on the server.
        assertTrue(server.db.find("notices", "id", 3).getAsJsonArray("reminds").contains(new JsonPrimitive(3102)));
        act(read, R.id.iv_remind, "提醒吴磊的家长查看通知");
        // A read parent is not reminded. A toast saying the parent has already read the notice is
        // shown instead.
        waitFor(() -> "吴磊的家长已查看通知".equals(lastToast()));
        act(unread, R.id.iv_call, "拨打13900000102");
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // Calling uses ACTION_DIAL, so it opens the dialler with the number rather than placing
        // the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000102", dial.getDataString());

        RecyclerView images = detail.findViewById(R.id.rv_images);
        assertEquals(2, images.getChildCount());
        images.getChildAt(1).performClick();
        Intent gallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(NoticeImagePreviewActivity.class.getName(), gallery.getComponent().getClassName());
        // The second picture (index 1) opens the gallery at position 1, with the full list of
        // picture addresses.
        assertEquals(1, gallery.getIntExtra("position", 0));
        assertTrue(((List<?>) gallery.getSerializableExtra("imageList")).get(1).toString().startsWith(server.base() + "/files/banner/"));
    }

    /** Another teacher's notice is not shown. */
    @Test
    public void anotherTeachersNoticeIsRefused() {
        // Notice 1 under class 9001 does not belong to this teacher, so the screen only shows a
        // toast that the notice does not exist.
        open("1", "9001");
        waitFor(() -> "通知不存在".equals(lastToast()));
    }
}
