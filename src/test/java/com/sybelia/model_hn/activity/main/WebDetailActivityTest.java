/*
 * Runs WebDetailActivity under Robolectric and calls the "appobject" JavaScript interface
 * directly, the way the page's script would. Each command is one comma-separated string. The tests
 * check each reply either as the activity it starts (from the page or from the application
 * context) or as the last javascript: URL loaded into the web view. Most tests call open() first;
 * it sets the page and web fields that js and next then use. Camera, audio, recording and share
 * tests also write data to the server db or read it back, then compare the bytes.
 */
package com.sybelia.model_hn.activity.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.core.content.FileProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sybelia.model_hn.HnTest;
import com.sybelia.model_common.activity.extracurricular.ExtracurricularActivityDetailActivity;
import com.sybelia.model_common.activity.extracurricular.ExtracurricularActivityTemplateListActivity;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.PreviewActivity;
import com.sybelia.model_hn.activity.activity.MyVideoResultListActivity;
import com.sybelia.model_hn.activity.notice.NoticeImagePreviewActivity;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivity;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivityNew;
import com.sybelia.model_lib.tools.crame.TakePhotoActivity;
import com.sybelia.teacher.activity.login.LoginActivity;
import com.sybelia.teacher.activity.suppleInfo.SuppleSchoolActivity;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web container's page URL and every command its bridge "appobject" takes from the page. */
@RunWith(RobolectricTestRunner.class)
public class WebDetailActivityTest extends HnTest {
    /**
     * Set by open(); null in a test that never calls it.
     */
    private WebDetailActivity page;
    /**
     * The shadow of the platform WebView inside the SDK view; it records the last loaded URL and
     * the registered bridge objects.
     */
    private ShadowWebView web;

    /**
     * Returns an empty string for a key that was never stored.
     */
    private static String pref(String key) {
        return PreferencesManager.getInstance().getString(key, "");
    }

    /** Opens a page as ActivityListAdapter does (link with the token) and keeps its system web view. */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDetailActivity.class)
                .putExtra("detail_url", server.base() + "/h5/active/reading?id=1&tbkt_token=" + pref("tbkt_token"));
        page = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().get();
        // The platform WebView is the SDK view's first child.
        web = shadowOf((android.webkit.WebView) ((WebView) page.findViewById(R.id.webview)).getChildAt(0));
    }

    /** What the page's script does: appobject.Interactive(command). */
    private void js(String command) {
        ((WebDetailActivity.AndroidtoJs) web.getJavascriptInterface("appobject")).Interactive(command);
    }

    /**
     * Only activities started from the page are seen here; commands that start through the
     * application context are read from the application's shadow instead.
     */
    private Intent next() {
        return shadowOf(page).getNextStartedActivity();
    }

    public static class Heard {
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            events.add(event);
        }
    }

    /** The page URL gets version and platform; each command opens its screen with its extras or answers the page. */
    @Test
    public void pageAndItsCommands() {
        open();
        // The page adds app_version=1.0, platform=1 and a v= value to the given link; only the
        // prefix is compared.
        assertTrue(web.getLastLoadedUrl().startsWith(server.base() + "/h5/active/reading?id=1&tbkt_token=" + pref("tbkt_token") + "&app_version=1.0&platform=1&v="));
        // Opening the page saves refresh_home as true.
        assertTrue(PreferencesManager.getInstance().getBoolean("refresh_home", false));

        js("ys_video,http://127.0.0.1/v.mp4");
        Intent video = next();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1/v.mp4", video.getStringExtra("video_url"));
        js("ys_video_nofast,http://127.0.0.1/w.mp4");
        video = next();
        assertEquals(VideoPlayActivityNew.class.getName(), video.getComponent().getClassName());
        // The nofast variant opens VideoPlayActivityNew with type 1.
        assertEquals(1, video.getIntExtra("type", 0));
        js("ys_get_token");
        // The token goes back to the page as a javascript: URL that calls window_get_token.
        assertEquals("javascript:window_get_token('" + pref("tbkt_token") + "');", web.getLastLoadedUrl());
        js("ys_take_phone,4006000001");
        // ys_take_phone starts an intent whose data is tel: followed by the given number.
        assertEquals("tel:4006000001", next().getDataString());
        js("ys_openbrowser,http://127.0.0.1/about");
        assertEquals("http://127.0.0.1/about", next().getDataString());
        // The images are separated by '-', and the last field, 1, becomes the start position.
        js("ys_preview_imgs,http://127.0.0.1/1.png-http://127.0.0.1/2.png,1");
        Intent gallery = next();
        assertEquals(NoticeImagePreviewActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Arrays.asList("http://127.0.0.1/1.png", "http://127.0.0.1/2.png"), gallery.getSerializableExtra("imageList"));
        assertEquals(1, gallery.getIntExtra("position", 0));

        // A preview without the delete flag opens (and shows delete); a delete there tells the page.
        js("ys_media_preview,http://127.0.0.1/1.png,2");
        // The preview is started for a result, so it is read from the for-result queue.
        ShadowActivity.IntentForResult preview = shadowOf(page).getNextStartedActivityForResult();
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview.intent).setup().get();
        shown.findViewById(R.id.del_iv).performClick();
        // The preview's own result code is passed back with the same intent; the page then calls
        // del_media() in the script.
        shadowOf(page).receiveResult(preview.intent, shadowOf(shown).getResultCode(), null);
        assertEquals("javascript:del_media();", web.getLastLoadedUrl());

        js("ys_result_video_list,501,1,[{\"type\":1&\"question_id\":\"601\"&\"ask_id\":\"701\"}],9001");
        Intent works = next();
        assertEquals(MyVideoResultListActivity.class.getName(), works.getComponent().getClassName());
        // Of the command's fields, article_id is 501 and class_id is 9001; the list in between
        // does not become these extras.
        assertEquals("501 9001", works.getStringExtra("article_id") + " " + works.getStringExtra("class_id"));

        js("ys_per,1");
        assertEquals("javascript:per_resfun()", web.getLastLoadedUrl());
        // 102 of the system's 0–255 range is 102/255 = 0.4, which the page reports as "40%".
        Settings.System.putInt(page.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        js("ys_get_percentage");
        assertEquals("javascript:percentage('40%')", web.getLastLoadedUrl());
        js("ys_set_percentage,30%");
        // "30%" becomes a window brightness of 0.3f.
        assertEquals(0.3f, page.getWindow().getAttributes().screenBrightness, 0.001f);
        Heard heard = new Heard();
        // Heard is registered before the command, so the "refresh_shop" post reaches it.
        EventBus.getDefault().register(heard);
        js("ys_refresh_shopping");
        assertEquals(Arrays.asList("refresh_shop"), heard.events);
        js("ys_clean_history");
        assertTrue(web.wasClearHistoryCalled());

        // With key_web the back key goes to the page's play_back().
        web.setCanGoBack(true);
        js("ys_return_key,key_web");
        // onKeyDown returns true, which means the key was used by the page.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:play_back();", web.getLastLoadedUrl());
        js("ys_finish");
        assertTrue(page.isFinishing());
    }

    /** The routes the commands open, and the version check of ys_update_version. */
    @Test
    public void routesAndUpdate() throws Exception {
        open();
        // ys_task_kwhd starts its screen from the application context, with sid "5".
        js("ys_task_kwhd,5");
        Intent templates = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExtracurricularActivityTemplateListActivity.class.getName() + " 5", templates.getComponent().getClassName() + " " + templates.getStringExtra("sid"));
        // The two values become messageId "601" and unitClassId "9090".
        js("ys_task_result_kwhd,601,9090");
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExtracurricularActivityDetailActivity.class.getName() + " 601 9090", result.getComponent().getClassName() + " " + result.getStringExtra("messageId") + " " + result.getStringExtra("unitClassId"));

        js("ys_no_class");
        Intent join = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SuppleSchoolActivity.class.getName(), join.getComponent().getClassName());
        // The extra's key and its value are both the string "noClass".
        assertEquals("noClass", join.getStringExtra("noClass"));

        // ys_update_version offers the newer version; "ok" hands the installer's address on.
        server.db.root.getAsJsonObject("app_version").addProperty("version_code", 2);
        js("ys_update_version");
        // The version dialog is shown asynchronously, so the test waits for it to appear.
        waitFor(() -> dialogWith(R.id.tv_version) != null);
        assertEquals("最新版本：1.1", text(dialogWith(R.id.tv_version).getWindow().getDecorView(), R.id.tv_version));
        dialogWith(R.id.ok).findViewById(R.id.ok).performClick();
        // Clicking ok starts an intent whose data is the server's download_url.
        assertEquals(server.db.root.getAsJsonObject("app_version").get("download_url").getAsString(), next().getDataString());

        // ys_nouser opens the login screen and finishes the page.
        js("ys_nouser");
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /** A photo answer: the camera (denied: the settings hint), the upload, the paper's answer, then its result page. */
    @Test
    public void photoAnswer() throws Exception {
        // upLoadKey is saved before open() so the upload can use the token.
        PreferencesManager.getInstance().putString("upLoadKey", pref("tbkt_token"));
        open();
        // 7301 is the paper id; the result page URL and the xcp_papers record both use it.
        js("ys_photo,7301");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // A denied camera permission makes the page show a dialog with the settings hint.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置中开启相机权限后再试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With the permission granted in advance, the same command starts TakePhotoActivity for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        js("ys_photo,7301");
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TakePhotoActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The camera app writes the picture where TakePhotoActivity asked; its path comes back.
        // (FileProvider keeps the folders of the first test that used it: each test has new ones.)
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, camera.intent).setup().get();
        // TakePhotoActivity starts a capture intent whose EXTRA_OUTPUT is the Uri the picture must
        // be written to.
        Intent capture = shadowOf(take).getNextStartedActivity();
        // The server must return these five bytes unchanged.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        try (OutputStream out = take.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(picture);
        }
        // First the capture result goes to TakePhotoActivity; then its result code and intent go
        // to the page, in that order.
        shadowOf(take).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(page).receiveResult(camera.intent, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
        String resultPage = server.base() + "/task/parent/7301?tbkt_token=" + pref("tbkt_token");
        // The page loads the result page for paper 7301 only after the upload has finished.
        waitFor(() -> resultPage.equals(web.getLastLoadedUrl()));
        assertEquals("提交成功", lastToast());
        JsonArray answers = server.db.find("xcp_papers", "paper_id", 7301).getAsJsonArray("photos");
        // The first photo's address points at the uploaded bytes, which are downloaded and
        // compared.
        try (InputStream in = new URL(answers.get(0).getAsJsonObject().get("photo").getAsString()).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }

    /** The camera screen made again while the camera app is open (a turn) keeps its file: the photo comes back. */
    @Test
    public void photoSurvivesRecreatedCameraScreen() throws Exception {
        ActivityController<TakePhotoActivity> taking = Robolectric.buildActivity(TakePhotoActivity.class).setup();
        // TakePhotoActivity started on its own also starts a capture intent with an output Uri.
        Intent capture = shadowOf(taking.get()).getNextStartedActivity();
        try (OutputStream out = taking.get().getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{1, 2, 3});
        }
        TakePhotoActivity take = taking.recreate().get();
        // callOnActivityResult invokes onActivityResult directly on the recreated instance.
        shadowOf(take).callOnActivityResult(1, Activity.RESULT_OK, null);
        // The returned path points at the 3 bytes written before recreate, so the new instance
        // kept the file.
        assertEquals(3, new File(shadowOf(take).getResultIntent().getStringExtra("path")).length());
    }

    /**
     * Five seconds of looper time is longer than the 3000 ms every track reports, so a track that
     * is still playing reaches its end.
     */
    private void play(String command) {
        js(command);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The page's audio plays to its end (playfinished) unless paused or stopped; a recording (paused: no more sound; resumed: more) goes up in chunks and its address comes back. */
    @Test
    public void audioAndRecording() throws Exception {
        // Every media source reports a 3000 ms duration and starts without delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        PreferencesManager.getInstance().putInt("file_size", 500);
        open();
        js("ys_start_audio,http://127.0.0.1/media/8104.mp3");
        // Running the pending looper tasks lets playback actually begin before the pause.
        shadowOf(Looper.getMainLooper()).idle();
        play("ys_pause_audio");
        // Paused for five seconds, the track does not reach its end.
        assertFalse(web.getLastLoadedUrl().contains("playfinished"));
        play("ys_goon_audio");
        // Once resumed, the rest of the track plays and the page is told with playfinished().
        assertEquals("javascript:playfinished();", web.getLastLoadedUrl());
        js("ys_start_audio,http://127.0.0.1/media/8104.mp3");
        shadowOf(Looper.getMainLooper()).idle();
        js("ys_get_token");
        // ys_get_token loads a URL just before the stop; if it is still the last URL after five
        // seconds, the stopped track never called playfinished.
        play("ys_stop_audio");
        assertTrue(web.getLastLoadedUrl().contains("window_get_token"));

        // The recorder writes to recorder.mp3 at the root of external storage.
        File recording = new File(Environment.getExternalStorageDirectory(), "recorder.mp3");
        js("ys_start_record");
        // The recording runs in real time, so real sleeps are used here instead of looper time.
        Thread.sleep(700);
        js("ys_pause_record");
        long paused = recording.length();
        Thread.sleep(300);
        // The file does not grow during the 300 ms pause.
        assertEquals(paused, recording.length());
        js("ys_start_record");
        Thread.sleep(300);
        js("ys_stop_record");
        // When the upload finishes, the page receives its path under /files/record/ through
        // reciveUpload.
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:reciveUpload('/files/record/"));
        // Keeps only the quoted path from inside the javascript: call.
        String url = web.getLastLoadedUrl().replaceAll("javascript:reciveUpload\\('(.*)'\\);", "$1");
        byte[] recorded = Files.readAllBytes(recording.toPath());
        // Growth past the paused size shows that recording resumed.
        assertTrue(recorded.length > paused);
        try (InputStream in = new URL(server.base() + url).openStream()) {
            // The bytes served at the returned path equal the local file.
            assertArrayEquals(recorded, in.readAllBytes());
        }
    }

    /** The share commands' values land in the logged share (ys_share at once, ys_pic_share after the storage permission). */
    @Test
    public void shareCommands() {
        // Registers this package as installed, so share code that checks for it finds it present.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        // Granting storage access ahead lets ys_pic_share continue without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        open();
        // After the link, image and title, the fields are sid 2, unit_class_id 9001, school_id
        // 101, active_id 31 and place.
        js("ys_share,http://127.0.0.1/h5/share,http://127.0.0.1/i.png,阅读打卡,2,9001,101,31,活动页");
        JsonObject share = shared(0);
        String logged = "";
        // Joins the six logged values, each followed by a space, so the expected string ends in a
        // space.
        for (String key : new String[]{"sid", "unit_class_id", "school_id", "active_id", "place", "to_share"}) logged += share.get(key).getAsString() + " ";
        assertEquals("2 9001 101 31 活动页 微信 ", logged);
        // ys_share calls shareover with the chosen platform's label.
        assertEquals("javascript:shareover('微信');", web.getLastLoadedUrl());

        js("ys_pic_share,http://127.0.0.1/files/poster.png,2,9001,101,32,海报");
        share = shared(1);
        // Item 1 is picked here, so to_share holds the second label and the new active_id 32 and
        // place.
        assertEquals("32 海报 朋友圈", share.get("active_id").getAsString() + " " + share.get("place").getAsString() + " " + share.get("to_share").getAsString());
        // ys_pic_share calls shareover() with no argument.
        assertEquals("javascript:shareover();", web.getLastLoadedUrl());
    }

    /** Picks a platform on the share board and returns the share the stand-in logged. */
    private static JsonObject shared(int item) {
        // Counts the shares before the click; the new one is at index count after the log grows by
        // one.
        int count = server.db.list("shares").size();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        waitFor(() -> server.db.list("shares").size() == count + 1);
        return server.db.list("shares").get(count).getAsJsonObject();
    }
}
