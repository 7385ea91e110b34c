/*
 * Drives the Lesson and Shop tabs' web pages through Robolectric's WebView shadow. web() takes the
 * WebView that the container with the given id holds as its first child. page() plays the page's
 * script by calling Interactive on the object registered as "appobject" with a comma-separated
 * command. The courseware test checks the loaded URL, the video, course and token commands, how
 * the web client routes links by host, and a paused recording that is uploaded and downloaded
 * again byte for byte. The shop test checks that a separate WebDetailActivity's refresh command
 * reloads the shop page in the main screen.
 */
package com.sybelia.model_ws.fragment;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.VideoUtils.VideoAllScreenActivity;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.WsTest;
import com.sybelia.model_ws.activity.main.MainWsActivity;
import com.sybelia.model_ws.activity.main.WebDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonPlanAndShopTest extends WsTest {

    static ShadowWebView web(MainWsActivity main, int id) {
        return shadowOf((WebView) ((FrameLayout) main.findViewById(id)).getChildAt(0));
    }

    /** Calls the page's bridge as the page's script would. */
    static void page(ShadowWebView web, String command) {
        ReflectionHelpers.callInstanceMethod(web.getJavascriptInterface("appobject"), "Interactive",
                ReflectionHelpers.ClassParameter.from(String.class, command));
    }

    /** The Lesson tab loads the teacher's courseware page; its bridge plays a video, opens a course in the web container and hands the token to the courseware host only; a link to another site opens outside the app; a recording paused and resumed is uploaded whole. */
    @Test
    public void coursewarePageAndItsBridge() throws Exception {
        MainWsActivity main = openWs();
        tab(main, R.id.bottom_lesson_plan);
        ShadowWebView web = web(main, R.id.webview_lesson);
        String token = PreferencesManager.getInstance().getString("tbkt_token", "");
        // The page URL adds the token, the app version and platform=1 as query parameters.
        assertEquals(server.base() + "/course/list?tbkt_token=" + token + "&app_version=1.0&platform=1", web.getLastLoadedUrl());

        page(web, "ys_video,http://127.0.0.1/v.mp4");
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoAllScreenActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1/v.mp4", video.getStringExtra("video_url"));
        page(web, "ys_kj_detail," + server.base() + "/course/7");
        assertEquals(server.base() + "/course/7", shadowOf(main).getNextStartedActivity().getStringExtra("detail_url"));
        page(web, "ys_get_token");
        // The token comes back as a javascript: URL loaded on the page, and only after the looper
        // runs, hence the wait.
        waitFor(() -> ("javascript:window_get_token('" + token + "');").equals(web.getLastLoadedUrl()));

        WebView inner = (WebView) ((FrameLayout) main.findViewById(R.id.webview_lesson)).getChildAt(0);
        // Both links are overridden. One on the courseware host loads in the same view, while one
        // to another host leaves the last loaded URL unchanged and starts an ACTION_VIEW intent
        // instead.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(inner, server.base() + "/course/8"));
        assertEquals(server.base() + "/course/8", web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(inner, "https://elsewhere.example/page"));
        assertEquals(server.base() + "/course/8", web.getLastLoadedUrl());
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/page", outside.getDataString());

        ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.webview_lesson)).loadUrl("https://elsewhere.example/page");
        page(web, "ys_get_token");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("https://elsewhere.example/page", web.getLastLoadedUrl());

        // a recording paused and resumed goes up whole
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // The bridge records into recorder.mp3 on external storage; its length at the pause is the
        // baseline for the resumed part.
        File recording = new File(Environment.getExternalStorageDirectory(), "recorder.mp3");
        page(web, "ys_start_record");
        // Real sleeps give the recorder time to write audio data; idling the looper would not do
        // that.
        Thread.sleep(700);
        page(web, "ys_pause_record");
        long paused = recording.length();
        page(web, "ys_start_record");
        Thread.sleep(300);
        page(web, "ys_stop_record");
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:reciveUpload('/files/record/"));
        // Strips the javascript:reciveUpload('...'); wrapper and leaves the uploaded file's path
        // on the server.
        String url = web.getLastLoadedUrl().replaceAll("javascript:reciveUpload\\('(.*)'\\);", "$1");
        // A file longer than at the pause shows the resumed part was appended, and matching the
        // server's copy shows the whole file was uploaded.
        assertTrue(recording.length() > paused);
        try (InputStream in = new URL(server.base() + url).openStream()) {
            assertArrayEquals(Files.readAllBytes(recording.toPath()), in.readAllBytes());
        }
    }

    /** With the shop shown, its tab loads the gift page; the web container's ys_refresh_shopping has it load the page again. */
    @Test
    public void shopPageReloadsOnRequest() {
        MainWsActivity main = openWs();
        tab(main, R.id.bottom_shop);
        ShadowWebView web = web(main, R.id.webview_shop);
        String gift = server.base() + "/gift?tbkt_token=" + PreferencesManager.getInstance().getString("tbkt_token", "") + "&app_version=1.0&platform=1";
        assertEquals(gift, web.getLastLoadedUrl());
        // ys_per,2 is answered by loading javascript:per_resfun() on the page.
        page(web, "ys_per,2");
        waitFor(() -> "javascript:per_resfun()".equals(web.getLastLoadedUrl()));

        // The web container is built as its own activity while the main screen stays alive, so its
        // command has to reach the shop page in the other screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebDetailActivity.class).putExtra("detail_url", server.base() + "/gift/order");
        WebDetailActivity detail = Robolectric.buildActivity(WebDetailActivity.class, open).setup().get();
        page(shadowOf((WebView) ((FrameLayout) detail.findViewById(R.id.webview)).getChildAt(0)), "ys_refresh_shopping");
        // Checked without waiting, because the reload happens within the bridge call.
        assertEquals(gift, web.getLastLoadedUrl());
    }
}
