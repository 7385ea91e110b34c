/*
 * Publishes an extracurricular activity the way the template list leads to it: pick a template to
 * use or preview, fill the form, choose a class, add pictures, set an end time and send. The
 * helpers drive the form step by step: form waits for the class list, classTile lays out the class
 * grid, addPictures goes through the add tile, popup and picker result, pickEndTime confirms the
 * time picker, and send returns the toast that a send raises. The first test checks the activity
 * the server stored, and the second checks the order of the refusals and that none of them stores
 * anything. Both change shared preferences: phone, upLoadKey and, for a while, Base_url.
 */
package com.sybelia.model_common.activity.extracurricular;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.imagepicker.bean.ImageItem;
import com.sybelia.model_lib.tools.imagepicker.ui.ImageGridActivity;
import com.sybelia.teacher.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish an activity from the template list the page's ys_task_kwhd opens (extra sid). */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest extends AppTest {

    /**
     * Signs in and sets phone and upLoadKey in prefs before the list opens with sid 2.
     */
    private static ExtracurricularActivityTemplateListActivity templates() {
        signIn("13800000090");
        PreferencesManager.getInstance().putString("phone", "13800000090");
        // upLoadKey gets the token the sign-in left under tbkt_token, or an empty string if there
        // is none.
        PreferencesManager.getInstance().putString("upLoadKey", PreferencesManager.getInstance().getString("tbkt_token", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtracurricularActivityTemplateListActivity.class).putExtra("sid", "2");
        return Robolectric.buildActivity(ExtracurricularActivityTemplateListActivity.class, intent).setup().get();
    }

    /** The form, once its classes are in. */
    private static ExtracurricularActivityActivity form(Intent intent) {
        // The class list loads after setup, so the form is returned only once layout_class_content
        // has a child.
        ExtracurricularActivityActivity form = Robolectric.buildActivity(ExtracurricularActivityActivity.class, intent).setup().get();
        waitFor(() -> ((ViewGroup) form.findViewById(R.id.layout_class_content)).getChildCount() > 0);
        return form;
    }

    private static View classTile(ExtracurricularActivityActivity form, int i) {
        // The first child of layout_class_content holds the class grid; it is laid out 1080 wide
        // so that tile i has a view holder.
        RecyclerView classes = ((ViewGroup) form.findViewById(R.id.layout_class_content)).getChildAt(0).findViewById(R.id.classRecyclerView);
        classes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        classes.layout(0, 0, 1080, classes.getMeasuredHeight());
        return classes.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Opens the end-time picker and takes its first hour. */
    private static void pickEndTime(ExtracurricularActivityActivity form) {
        form.findViewById(R.id.layout_select_end_time).performClick();
        // Confirms the latest dialog without scrolling, which takes the picker's first hour.
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_submit).performClick();
    }

    /** Taps the add tile, takes the album, and returns n picked PNG files from the picker. */
    private static void addPictures(ExtracurricularActivityActivity form, int n) throws Exception {
        RecyclerView pictures = form.findViewById(R.id.recycler_view);
        // With the storage permission already granted, the add tile goes straight to its popup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pictures.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        pictures.layout(0, 0, 1080, pictures.getMeasuredHeight());
        while (shadowOf(form).getNextStartedActivityForResult() != null) ;
        // The add tile is the adapter's last position, after any pictures already added.
        pictures.findViewHolderForAdapterPosition(pictures.getAdapter().getItemCount() - 1).itemView.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult grid = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), grid.intent.getComponent().getClassName());
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ImageItem item = new ImageItem();
            // Each pick is a temporary file that starts with the PNG signature, with i as a fifth
            // byte so that no two files are the same.
            item.path = File.createTempFile("pic", ".png").getPath();
            Files.write(new File(item.path).toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            picked.add(item);
        }
        // Hands the picked items back to the form as the picker's result, with request code 1004
        // and key extra_result_items.
        shadowOf(form).receiveResult(grid.intent, 1004, new Intent().putExtra("extra_result_items", picked));
    }

    private static String send(ExtracurricularActivityActivity form) {
        form.findViewById(R.id.tv_right_button).performClick();
        return lastToast();
    }

    @Test
    public void previewTemplateThenPublishWithPictures() throws Exception {
        ExtracurricularActivityTemplateListActivity list = templates();
        ViewGroup rows = list.findViewById(R.id.layout_content);
        // The template list for sid 2 shows eight rows.
        assertEquals(8, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.tv_use).performClick();
        Intent first = nextStarted(list);
        ActivityController<ExtracurricularActivityActivity> closing = Robolectric.buildActivity(ExtracurricularActivityActivity.class, first).setup();
        // The first form is closed through pause, stop and destroy, so the later check can show it
        // left no picker behind.
        closing.pause().stop().destroy();
        rows.getChildAt(2).findViewById(R.id.tv_preview).performClick();
        ExtracurricularActivityTemplateDetailActivity preview = Robolectric.buildActivity(ExtracurricularActivityTemplateDetailActivity.class, nextStarted(list)).setup().get();
        assertEquals("标签：绘画达人", ((TextView) preview.findViewById(R.id.tv_type)).getText().toString());
        // Preview's right button opens the form and finishes the preview.
        preview.findViewById(R.id.tv_right_button).performClick();
        ExtracurricularActivityActivity form = form(nextStarted(preview));
        assertTrue(preview.isFinishing());
        // The form starts with the template's text already in et_content.
        assertTrue(((EditText) form.findViewById(R.id.et_content)).getText().toString().contains("美丽的风景"));

        // Class tile 1 is the class that ends up in unit_class_ids as 9090.
        classTile(form, 1).performClick();
        addPictures(form, 2);
        // Two pictures plus the add tile make three items.
        assertEquals(3, ((RecyclerView) form.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertNull("one picker only, none from the closed form", shadowOf(form).getNextStartedActivityForResult());

        pickEndTime(form);
        String endTime = ((TextView) form.findViewById(R.id.tv_end_time)).getText().toString();
        // Counts the stored activities first, so the new one is found at index before.
        int before = server.db.list("expand_activities").size();
        form.findViewById(R.id.tv_right_button).performClick();
        waitFor(form::isFinishing);
        assertEquals("发布成功", lastToast());
        // A successful send also finishes the template list.
        assertTrue(list.isFinishing());
        JsonArray all = server.db.list("expand_activities");
        assertEquals(before + 1, all.size());
        JsonObject sent = all.get(before).getAsJsonObject();
        assertEquals(3, sent.get("type").getAsInt());
        assertEquals("2", sent.get("sid").getAsString());
        assertEquals("[9090]", sent.get("unit_class_ids").toString());
        assertEquals(2, sent.getAsJsonArray("images").size());
        // The pictures are uploaded before the send, so the stored images point to the server's
        // /files/notify/ folder.
        assertTrue(sent.getAsJsonArray("images").get(0).getAsString().startsWith(server.base() + "/files/notify/"));
        // The stored end_date is the shown text's first six characters, one space and whatever
        // follows the text's last space.
        assertEquals(endTime.substring(0, 6) + " " + endTime.substring(endTime.lastIndexOf(' ') + 1), sent.get("end_date").getAsString());
    }

    @Test
    public void refusedWithoutContentEndTimeOrClass() throws Exception {
        ExtracurricularActivityTemplateListActivity list = templates();
        ViewGroup rows = list.findViewById(R.id.layout_content);
        // Uses the last of the eight templates.
        rows.getChildAt(7).findViewById(R.id.tv_use).performClick();
        Intent intent = nextStarted(list);
        PreferencesManager.getInstance().putString("Base_url", "http://127.0.0.1:1");  // the class list fails
        ExtracurricularActivityActivity early = Robolectric.buildActivity(ExtracurricularActivityActivity.class, intent).setup().get();
        // The failed class request shows the network toast, and this form gets no class tiles.
        waitFor(() -> "网络不可用，请检查网络".equals(lastToast()));
        PreferencesManager.getInstance().putString("Base_url", server.base());
        ((EditText) early.findViewById(R.id.et_content)).setText("周末画画");
        pickEndTime(early);
        // Content and an end time are set, but with no classes loaded the send stops at the class
        // check.
        assertEquals("请选择要发布的班级", send(early));
        // A second form from the same intent, opened after Base_url is restored, does load its
        // classes.
        ExtracurricularActivityActivity form = form(intent);
        // The last template fills in no text, so the content starts empty.
        assertEquals("", ((EditText) form.findViewById(R.id.et_content)).getText().toString());
        int before = server.db.list("expand_activities").size();
        // Empty content is refused before anything else is checked.
        assertEquals("请输入内容", send(form));
        addPictures(form, 1);
        form.findViewById(R.id.iv_top_back).performClick();
        // With a picture added, back shows a confirmation dialog instead of closing the form.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        // With content present but no end time, the end-time check refuses next.
        assertEquals("请选择活动结束时间", send(form));
        pickEndTime(form);
        classTile(form, 0).performClick();
        classTile(form, 1).performClick();
        // After tile 0 and tile 1 are tapped, the form still reports no class chosen.
        assertEquals("请选择要发布的班级", send(form));
        // None of the refused sends stored an activity.
        assertEquals(before, server.db.list("expand_activities").size());
    }
}
