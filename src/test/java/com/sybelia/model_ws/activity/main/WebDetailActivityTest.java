/*
 * Tests the web container that pages run in. The helpers open a course link, call the page's
 * "appobject" JavaScript bridge with comma-separated commands, and take the Intents started from
 * the screen. Answers to the page are checked through the last URL loaded into the WebView, since
 * each answer is a javascript: URL. A test that closes the container calls open() again before its
 * next command.
 */
package com.sybelia.model_ws.activity.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivity;
import com.sybelia.model_lib.tools.crame.TakePhotoActivity;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.WsTest;
import com.sybelia.teacher.activity.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebDetailActivityTest extends WsTest {
    /**
     * Set by open(). Every helper below reads it, so open() must run first.
     */
    private WebDetailActivity detail;
    private ShadowWebView web;

    /** Opens the container as the Lesson tab does for a course (a link without the token). */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDetailActivity.class).putExtra("detail_url", server.base() + "/course/7");
        detail = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().get();
        // The WebView is the first child of the webview frame.
        web = shadowOf((WebView) ((FrameLayout) detail.findViewById(R.id.webview)).getChildAt(0));
    }

    private void page(String command) {
        // Calls the bridge's Interactive method by reflection, as the page would, with a command
        // such as "ys_video,url": a command name and its arguments joined by commas.
        ReflectionHelpers.callInstanceMethod(web.getJavascriptInterface("appobject"), "Interactive",
                ReflectionHelpers.ClassParameter.from(String.class, command));
    }

    private Intent next() {
        return shadowOf(detail).getNextStartedActivity();
    }

    private static String token() {
        return PreferencesManager.getInstance().getString("tbkt_token", "");
    }

    /** The page gets the token and app version; its commands open players, the dialler, the browser and the app's routes, and close the container. */
    @Test
    public void pageOpensScreensAndRoutes() {
        open();
        // The link gains the token, app_version=1.0 and platform=1 as query parameters, joined
        // with "?" because the link has none of its own.
        assertEquals(server.base() + "/course/7?tbkt_token=" + token() + "&app_version=1.0&platform=1", web.getLastLoadedUrl());
        assertTrue(PreferencesManager.getInstance().getBoolean("refresh_home", false));

        page("ys_video,http://127.0.0.1/a.mp4");
        Intent video = next();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // A plain video gets type 0. The "nofast" variant just below gets type 1.
        assertEquals(0, video.getIntExtra("type", -1));
        page("ys_video_nofast,http://127.0.0.1/b.mp4");
        assertEquals(1, next().getIntExtra("type", -1));
        page("ys_take_phone,13900000101");
        assertEquals("tel:13900000101", next().getDataString());
        page("ys_openbrowser,https://www.example.com/x");
        assertEquals(Uri.parse("https://www.example.com/x"), next().getData());
        page("ys_no_class");
        assertRouted("/app/addClass");
        page("ys_task_kwhd,2");
        assertRouted("/common/sendExtraActivity");
        page("ys_task_result_kwhd,5,9101");
        assertRouted("/common/extraActivityDetail");
        page("ys_clean_history");
        assertTrue(web.wasClearHistoryCalled());
        page("ys_finish");
        assertTrue(detail.isFinishing());
        // ys_finish closed the container, so a fresh one is opened for ys_nouser.
        open();
        page("ys_nouser");
        // The login screen is started from the application context, not the container, so it is
        // read from the application's shadow.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    /** Answers to the page: the token, permission checks, the video's end, a reload on "Refresh", the end of a played sound, and the share board's outcome. */
    @Test
    public void pageGetsItsAnswers() throws Exception {
        // The storage permission is granted and the package is installed before the screen opens,
        // ahead of the permission check and the share board.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        open();
        page("ys_get_token");
        // The token answer calls window_get_token with the stored token quoted.
        waitFor(() -> ("javascript:window_get_token('" + token() + "');").equals(web.getLastLoadedUrl()));
        page("ys_per,1");
        waitFor(() -> "javascript:per_resfun()".equals(web.getLastLoadedUrl()));
        ((VideoPlayActivity.OnVideoComListener) ReflectionHelpers.getStaticField(VideoPlayActivity.class, "onVideoComListener")).onVideoCom();
        assertEquals("javascript:ys_video_submit();", web.getLastLoadedUrl());
        EventBus.getDefault().post("Refresh");
        assertEquals(1, web.getReloadInvocations());
        // Every media source reports a 500 ms length, so the clock-advancing wait can run playback
        // to its end and reach playfinished.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        page("ys_start_audio," + server.base() + "/files/a.mp3");
        waitWithClock(() -> "javascript:playfinished();".equals(web.getLastLoadedUrl()));

        page("ys_share,读书节,一起来读书," + server.base() + "/h5/read");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The share board's first item completes the share, and the page is told with shareover.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> "javascript:shareover();".equals(web.getLastLoadedUrl()));
        page("ys_pic_share," + server.base() + "/files/a.png");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // For the picture share, the third item is the QQ target, and its failure is shown as a
        // toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> "QQ分享失败了".equals(lastToast()));
    }

    /** A recording, paused and resumed, is split and uploaded in chunks, and the page gets the joined file's address. */
    @Test
    public void recordingIsUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // A file_size of 500 keeps chunks small, so a recording of over 1000 bytes is uploaded in
        // several parts.
        PreferencesManager.getInstance().putInt("file_size", 500);
        open();
        page("ys_start_record");
        // Real sleeps let the recorder write audio before each pause or stop.
        Thread.sleep(700);
        page("ys_pause_record");
        // The size at pause is kept to show that resuming adds to the same file.
        long paused = new File(Environment.getExternalStorageDirectory(), "recorder.mp3").length();
        page("ys_start_record");
        Thread.sleep(300);
        page("ys_stop_record");
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:reciveUpload('/files/record/"));
        // Takes the quoted path out of reciveUpload('…').
        String url = web.getLastLoadedUrl().replaceAll("javascript:reciveUpload\\('(.*)'\\);", "$1");
        byte[] recorded = Files.readAllBytes(Paths.get(Environment.getExternalStorageDirectory().getPath(), "recorder.mp3"));
        assertTrue(recorded.length > 1000 && recorded.length > paused);
        try (InputStream in = new URL(server.base() + url).openStream()) {
            // The joined file on the server must match the local recording byte for byte.
            assertArrayEquals(recorded, in.readAllBytes());
        }
    }

    /** A paper photo takes a picture once the camera is allowed, else says the camera is off; an update request downloads without asking. */
    @Test
    public void photoAndUpdate() {
        open();
        page("ys_photo,88");
        // A refused camera request is fed back by hand and must show a dialog saying the camera is
        // off.
        detail.onRequestPermissionsResult(BaseActivity.REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置中开启相机权限后再试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page("ys_photo,88");
        boolean camera = false;
        // The refused request also left an Intent, so every started Intent is drained while
        // searching for the camera screen.
        for (Intent started; (started = next()) != null; ) { // the refused request's intent too
            camera |= started.getComponent() != null && TakePhotoActivity.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(camera);

        // With a newer version on the server, ys_update_version goes straight to the install
        // Intent without a dialog.
        server.db.root.getAsJsonObject("app_version").addProperty("version_code", 2);
        page("ys_update_version");
        Intent[] install = new Intent[1];
        waitWithClock(() -> (install[0] = next()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(PreferencesManager.getInstance().getBoolean("check_version", false));
    }
}
