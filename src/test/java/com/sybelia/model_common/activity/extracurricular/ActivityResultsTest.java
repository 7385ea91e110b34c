/*
 * Opens the extracurricular activity detail screen against the test server with messageId and
 * unitClassId extras and checks its header, the teacher items and the students' picture, voice and
 * video submissions. It then thumbs up submissions, follows the unfinished count to its list,
 * opens a picture in the gallery and plays a video full screen. open signs in and waits for the
 * content to show, row lays a list out so its view holders exist, and thumbs reads a student's
 * stored thumb-ups from the server's data.
 */
package com.sybelia.model_common.activity.extracurricular;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.sybelia.model_common.R;
import com.sybelia.model_hn.activity.notice.NoticeImagePreviewActivity;
import com.sybelia.model_lib.tools.VideoUtils.VideoAllScreenActivity;
import com.sybelia.teacher.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An activity's results as the page's ys_task_result_kwhd opens them (messageId, unitClassId). */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultsTest extends AppTest {

    /**
     * Signs in as a fixed teacher, then builds the screen and waits until layout_content turns
     * visible, which marks the detail data as loaded.
     */
    private static ExtracurricularActivityDetailActivity open(String messageId, String unitClassId) {
        signIn("13800000090");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtracurricularActivityDetailActivity.class)
                .putExtra("messageId", messageId).putExtra("unitClassId", unitClassId);
        ExtracurricularActivityDetailActivity a = Robolectric.buildActivity(ExtracurricularActivityDetailActivity.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Row i of a list, after laying the list out. */
    private static View row(RecyclerView list, int i) {
        // A RecyclerView has no view holders until it is measured and laid out: 1080 wide and up
        // to 8000 tall. Asking for a row beyond that laid-out area returns null and fails on
        // itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads the thumb_ups array of the student's submission record in the test server's store.
     */
    private static JsonArray thumbs(int student) {
        return server.db.find("expand_submissions", "user_id", student).getAsJsonArray("thumb_ups");
    }

    @Test
    public void submissionsThumbUpAndUnfinished() {
        ExtracurricularActivityDetailActivity a = open("601", "9090");
        View root = a.getWindow().getDecorView();
        assertEquals("标签：绘画达人", text(root, R.id.tv_title));
        assertEquals("5", text(root, R.id.tv_total_num));
        assertEquals("已完成：3", text(root, R.id.tv_finish_num));
        assertEquals("截止时间：06月10日 18:00", text(root, R.id.tv_end_date));
        // The header shows four teacher items, and layout_picture_four is the picture block shown
        // for them.
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.teacherRecyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_picture_four).getVisibility());

        RecyclerView list = a.findViewById(R.id.student_recycler_View);
        // Rows 0, 1 and 2 are the picture, voice and video submissions.
        View pictures = row(list, 0), voice = row(list, 1), video = row(list, 2);
        assertEquals("林小雨", text(pictures, R.id.tv_student_name));
        // The picture submission shows two images, and its voice block stays gone.
        assertEquals(2, ((RecyclerView) pictures.findViewById(R.id.image_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, pictures.findViewById(R.id.layout_voice).getVisibility());
        assertEquals("35\"", text(voice, R.id.tv_voice_length));
        assertEquals(View.VISIBLE, voice.findViewById(R.id.layout_voice).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.layout_video).getVisibility());

        // Thumb-up goes one way: a row thumbed already sends nothing, an unthumbed one is thumbed.
        voice.findViewById(R.id.layout_excellent).performClick();
        pictures.findViewById(R.id.layout_excellent).performClick();
        // Waits until student 3901's picture submission holds one thumb-up, which also gives the
        // voice click time to reach the server if it had sent anything.
        waitFor(() -> thumbs(3901).size() == 1);
        // The row is fetched again because the list rebinds after the thumb-up; white text marks a
        // thumbed row.
        assertEquals(a.getResources().getColor(R.color.white), ((TextView) row(list, 0).findViewById(R.id.tv_excellent)).getCurrentTextColor());
        // Student 3902's voice row was thumbed already, so its count stays at one after its click.
        assertEquals(1, thumbs(3902).size());

        a.findViewById(R.id.tv_unfinished_num).performClick();
        // nextStarted returns the intent the click started, and the unfinished list is built from
        // it.
        UnfinishedStudentListActivity unfinished = Robolectric.buildActivity(UnfinishedStudentListActivity.class, nextStarted(a)).setup().get();
        assertEquals("未完成：2", text(unfinished.getWindow().getDecorView(), R.id.tv_num));
        RecyclerView students = unfinished.findViewById(R.id.recyclerView);
        // Of the five students three finished, which leaves these two rows.
        assertEquals("宋佳", text(row(students, 0), R.id.tv_student_name));
        assertEquals("韩梅", text(row(students, 1), R.id.tv_student_name));
    }

    @Test
    public void pictureOpensGalleryAndVideoPlaysFullScreen() throws Exception {
        ExtracurricularActivityDetailActivity a = open("601", "9090");
        RecyclerView list = a.findViewById(R.id.student_recycler_View);
        View pictures = row(list, 0);
        // Taps the second image of the picture row's inner list.
        row(pictures.findViewById(R.id.image_recycler_view), 1).performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoticeImagePreviewActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery opens at the tapped position, 1.
        assertEquals(1, gallery.getIntExtra("position", -1));
        List<String> images = (List<String>) gallery.getSerializableExtra("imageList");
        // The second image URL is student 3901's second file under the activity's folder.
        assertTrue(images.get(1).endsWith("/files/expand/601/3901-2.png"));

        row(list, 2).findViewById(R.id.iv_video).performClick();
        Intent video = nextStarted(a);
        assertEquals(VideoAllScreenActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("video_url").endsWith("/files/expand/601/3903.mp4"));
        // The intent alone is enough to build the full-screen player and show its video view.
        assertTrue(Robolectric.buildActivity(VideoAllScreenActivity.class, video).setup().get().findViewById(R.id.video_view).isShown());
    }
}
