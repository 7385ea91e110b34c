/*
 * Drives the notice-sending screen under Robolectric against the server that AppTest provides,
 * then checks what that server stored. A click starts an intent, next builds the started screen
 * from it, and back hands that screen's result to its caller, so each sub-screen must finish with
 * a result before back is called. Media serves one row naming a picture file so that the image
 * grid has an entry to pick; its static path must be set before the provider is registered. Sent
 * notices are read back from server.db, or over HTTP from /message/list using the signed-in token.
 */
package com.sybelia.model_common.activity.notice;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybelia.model_common.R;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.tools.imagepicker.ui.ImageGridActivity;
import com.sybelia.teacher.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendNoticeTest extends AppTest {
    /** The device's image store, holding one picture. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets it before calling
         * setupContentProvider, and every query returns it.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, selection and order and always returns one row holding path.
         */
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            // The row has a single value, and MatrixCursor rejects a row whose length differs from
            // the column count, so only a one-column projection can be served.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void grant() {
        // Runs before each test, so the recorder, the image picker and calendar reads find their
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, READ_EXTERNAL_STORAGE, READ_CALENDAR);
    }

    private static SendNoticeActivity open(String phone, String type) {
        signIn(phone);
        // Copies the session token into the upLoadKey preference, so uploads use the same token as
        // other requests.
        PreferencesManager.getInstance().putString("upLoadKey", PreferencesManager.getInstance().getString("tbkt_token", ""));
        // The type extra selects which kind of notice screen opens, for example "5", "2" or "1" in
        // the tests below.
        return Robolectric.buildActivity(SendNoticeActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    /** Starts the screen the caller has just opened. */
    private static <T extends Activity> T next(Activity caller, Class<T> type) {
        Intent intent = nextStarted(caller);
        // Checks the class before building it, so a click that started the wrong screen fails here
        // instead of at a later lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that opened it. */
    private static void back(Activity caller, Activity sub) {
        // Passes sub's own intent so Robolectric can find the request code the caller used to
        // start it, and the caller's onActivityResult then receives that code.
        shadowOf(caller).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    private static <T extends View> T laidOut(T view) {
        // Uses an exact width of 1080 and lets the height grow up to 4000, so every row can fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // A RecyclerView adds its child views only during layout, so getChildCount stays 0 until
        // this call.
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Picks the class at index through the class picker. */
    private static void pickClass(SendNoticeActivity send, int index) {
        click(send, R.id.layout_select_class);
        SelectClassActivity select = next(send, SelectClassActivity.class);
        ViewGroup list = select.findViewById(R.id.recyclerView);
        // The class list loads asynchronously; this waits until at least one card has been laid
        // out.
        waitFor(() -> laidOut(list).getChildCount() > 0);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.layout_content)).getChildAt(index).performClick();
        // Confirming makes the picker finish with a result, and back then delivers that result to
        // send.
        click(select, R.id.btn_ok);
        back(send, select);
    }

    /** Records for ms (2 s on the recorder's clock) and stops, so its chunks start going up. */
    private static void record(View recorder, long ms) throws InterruptedException {
        // Without this reset, the stop click a moment after the start click would be dropped as a
        // repeat.
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);  // no double tap
        recorder.findViewById(R.id.iv_recorder_start).performClick();
        // Real time lets the recorder write audio data to its file before it is stopped.
        Thread.sleep(ms);
        // Advancing the system clock makes the recording last two seconds by the recorder's
        // measure, whatever the sleep was.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ReflectionHelpers.setStaticField(Util.class, "lastClickTime", 0L);
        recorder.findViewById(R.id.iv_recorder_start).performClick();
    }

    private static JsonObject lastNotice() {
        // Notices are appended as they are stored, so the last element is the one sent most
        // recently.
        return server.db.list("notices").get(server.db.list("notices").size() - 1).getAsJsonObject();
    }

    /** The first item of the teacher's notice list. */
    private static JsonObject listed() throws Exception {
        Request request = new Request.Builder().url(server.base() + "/message/list")
                .header("tbkt-token", PreferencesManager.getInstance().getString("tbkt_token", ""))
                .post(new FormBody.Builder().add("page", "1").build()).build();
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        // Page 1 lists the newest notice first, so element 0 is the one just sent.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** The bytes the stand-in serves at an upload's address (absolute, or relative to it). */
    private static byte[] fetch(String url) throws Exception {
        // For example, "files/a.png" becomes the server base plus "/files/a.png".
        url = url.startsWith("http") ? url : server.base() + "/" + url;
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    /** HN attendance notice as a system notice: a class, text, a picture and a recording, sent in chunks. */
    @Test
    public void sendsTextPictureAndRecordingToClass() throws Exception {
        SendNoticeActivity send = open("13800000001", "5");
        click(send, R.id.layout_select_notice);
        NoticeTypeActivity kind = next(send, NoticeTypeActivity.class);
        click(kind, R.id.xt_rb);
        click(kind, R.id.tv_right_button);
        back(send, kind);
        assertEquals(View.VISIBLE, send.findViewById(R.id.ln_imgs).getVisibility());
        pickClass(send, 0);
        ((EditText) send.findViewById(R.id.et_content)).setText("明天上午八点请准时到校");
        click(send, R.id.tv_right_button);
        // Content and a class are set, but sending is refused until a notice time is chosen.
        assertEquals("请选择通知时间", lastToast());
        click(send, R.id.layout_select_time);
        NoticeTimeActivity time = next(send, NoticeTimeActivity.class);
        click(time, R.id.tv_right_button);
        back(send, time);

        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/a.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Media.path = picture.getPath();
        // Registers Media under the "media" authority, so the grid's query reaches it.
        Robolectric.setupContentProvider(Media.class, "media");
        // The first cell of the picture grid opens a popup offering the photo picker.
        laidOut((ViewGroup) send.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo).performClick();
        ImageGridActivity grid = next(send, ImageGridActivity.class);
        laidOut((ViewGroup) grid.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        click(grid, R.id.tv_right_button);
        back(send, grid);
        // The counter shows one picked picture.
        assertEquals("1", ((TextView) send.findViewById(R.id.tv_picture_num)).getText().toString());

        PreferencesManager.getInstance().putInt("file_size", 500);  // the recording goes up in several chunks
        click(send, R.id.iv_recorder);
        View recorder = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        record(recorder, 300);  // discarded while its chunks go up: its url is not kept
        recorder.findViewById(R.id.layout_recorder_cancel).performClick();
        // Confirms the discard dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> (int) ReflectionHelpers.getField(send, "i") == 1);
        // The discarded recording leaves the audio url empty even though its chunks were already
        // uploading.
        assertEquals("", ReflectionHelpers.getField(send, "noticeRadioUrl"));
        click(send, R.id.iv_recorder);
        recorder = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        record(recorder, 300);  // recorded over while its chunks go up: only the new one is sent
        recorder.findViewById(R.id.layout_recorder_again).performClick();
        record(recorder, 800);
        // Chunked upload finishes asynchronously, so this waits until the url of the second
        // recording is set.
        waitFor(() -> !"".equals(ReflectionHelpers.getField(send, "noticeRadioUrl")));
        recorder.findViewById(R.id.iv_recorder_ok).performClick();

        click(send, R.id.tv_right_button);
        // A successful send finishes the screen, and only then is the notice stored.
        waitFor(send::isFinishing);
        JsonObject notice = lastNotice();
        assertEquals(9001, notice.get("unit_id").getAsInt());
        // The picked class has two students, and each of them is addressed.
        assertEquals(2, notice.getAsJsonArray("students").size());
        assertEquals("1", notice.get("method").getAsString());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(notice.getAsJsonArray("images").get(0).getAsString()));
        byte[] recorded = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "recorder.mp3").toPath());
        assertEquals(true, recorded.length > 1000);  // the recorder's file, not an empty one
        // The audio served at the stored url matches the recorder's file on disk, which holds the
        // last recording.
        assertArrayEquals(recorded, fetch(notice.get("audio").getAsString()));
        assertEquals("明天上午八点请准时到校", listed().get("content").getAsString());
    }

    /** Students picked one by one, across classes in any order, each get the notice. */
    @Test
    public void sendsToPickedStudents() throws Exception {
        // The type "2" screen is used to pick single students instead of whole classes.
        SendNoticeActivity send = open("13800000001", "2");
        click(send, R.id.layout_select_class);
        SelectClassActivity select = next(send, SelectClassActivity.class);
        click(select, R.id.alonesend_stu);
        // The intent is kept so the student screen can be built twice, once failing and once
        // working.
        Intent students = nextStarted(select);
        PreferencesManager.getInstance().putString("Base_url_jxgt", "http://127.0.0.1:1");  // the student list fails
        AloneSelectClassActivity failed = Robolectric.buildActivity(AloneSelectClassActivity.class, students).setup().get();
        waitFor(() -> "网络不可用，请检查网络".equals(lastToast()));
        // After the list fails, nothing can be picked, so confirming is refused.
        click(failed, R.id.btn_ok);
        assertEquals("请选择学生", lastToast());
        // Puts the working address back before the student screen is built again.
        PreferencesManager.getInstance().putString("Base_url_jxgt", server.base());
        AloneSelectClassActivity alone = Robolectric.buildActivity(AloneSelectClassActivity.class, students).setup().get();
        ViewGroup list = alone.findViewById(R.id.recyclerView);
        waitFor(() -> laidOut(list).getChildCount() > 0);
        ExpandableListView classes = laidOut((ExpandableListView) list.getChildAt(0).findViewById(R.id.elv_collocation));
        for (int row : new int[]{1, 4, 2}) {  // 李明 (三年级1班), 孙浩 (三年级2班), 赵欣 (三年级1班)
            classes.getChildAt(row).performClick();
        }
        // Confirming returns the picked students straight to send, without a back call.
        click(alone, R.id.btn_ok);
        ((EditText) send.findViewById(R.id.et_content)).setText("周五家长会");
        click(send, R.id.tv_right_button);
        waitFor(send::isFinishing);
        int n = server.db.list("notices").size();
        // Students from two classes produce two stored notices, one per class, as the last two
        // entries.
        JsonObject a = server.db.list("notices").get(n - 2).getAsJsonObject(), b = lastNotice();
        // The order of the two notices is not fixed, so the notice with unit 9001 is printed
        // first. For example, if a is that notice, the result is a's students [3001,3002] followed
        // by b's [3003].
        assertEquals("[3001,3002][3003]", a.get("unit_id").getAsInt() == 9001 ? a.get("students") + "" + b.get("students") : b.get("students") + "" + a.get("students"));
        // The newest notice shows zero reads out of all of its recipients.
        assertEquals("0/" + b.getAsJsonArray("students").size(), listed().get("read").getAsString());
    }

    /** A festival template picked from the list is sent as it is, and leaves no text behind. */
    @Test
    public void festivalTemplatePickedAndSent() throws Exception {
        // Signs in directly without open, because this send screen is started from the festival
        // list.
        signIn("13800000003");
        FestivalNoticeListActivity festival = Robolectric.buildActivity(FestivalNoticeListActivity.class, new Intent().putExtra("type", "3")).setup().get();
        ViewGroup list = festival.findViewById(R.id.recyclerView);
        waitFor(() -> laidOut(list).getChildCount() > 0);
        // Row 1 matches element 1 of notice_templates, which the next lines compare.
        list.getChildAt(1).performClick();
        SendNoticeActivity send = next(festival, SendNoticeActivity.class);
        String template = server.db.list("notice_templates").get(1).getAsString();
        assertEquals(template, ((EditText) send.findViewById(R.id.et_content)).getText().toString());
        pickClass(send, 0);
        click(send, R.id.tv_right_button);
        waitFor(send::isFinishing);
        // The listed type shows the notice went out as a festival notice, with the template text
        // unchanged.
        assertEquals("节日通知", listed().get("type").getAsString());
        assertEquals(template, listed().get("content").getAsString());
        // A new send screen of another type starts with empty content, so the template was not
        // carried over.
        assertEquals("", ((EditText) open("13800000003", "1").findViewById(R.id.et_content)).getText().toString());
    }

    /** A notice with nothing in it, or with no one to send to, is refused. */
    @Test
    public void emptyOrUnaddressedNoticeRefused() {
        SendNoticeActivity send = open("13800000003", "1");
        // The first check is for empty content.
        click(send, R.id.tv_right_button);
        assertEquals("请输入通知内容", lastToast());
        ((EditText) send.findViewById(R.id.et_content)).setText("明天带尺子");
        click(send, R.id.tv_right_button);
        // With text entered, the next refusal is for a missing class, and the screen stays open.
        assertEquals("请选择接收班级", lastToast());
        assertEquals(false, send.isFinishing());
    }
}
