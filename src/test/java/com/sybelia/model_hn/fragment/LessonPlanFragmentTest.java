/*
 * Exercises the Lesson tab's WebView and the JavaScript bridge it registers as "appobject". Each
 * test takes the bridge from the shadow WebView and calls its public Interactive(String) by
 * reflection with comma-separated commands. The page's replies are read as the last loaded
 * "javascript:" URL, and the tests poll for them because they arrive later. Recording tests
 * compare the file the server stores with recorder.mp3 on shared storage. The audio test uses
 * ShadowMediaPlayer's per-source setup so that one clip fails and another plays for a second, then
 * runs the activity through its lifecycle.
 */
package com.sybelia.model_hn.fragment;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sybelia.model_hn.HnTest;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.tools.VideoUtils.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonPlanFragmentTest extends HnTest {

    /** The Lesson tab loads the courseware page; its bridge plays video, hands over the token and uploads a recording, paused and resumed, in chunks. */
    @Test
    public void coursewarePageAndItsBridge() throws Exception {
        // The INTERNET permission is granted so the fragment's permission check lets it load and
        // upload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // file_size is stored before Main opens, so the fragment reads 500 when it sets up
        // uploads.
        PreferencesManager.getInstance().putInt("file_size", 500);
        MainHnActivity main = openMain();
        tab(main, R.id.bottom_lesson_plan);
        ShadowWebView web = shadowOf((WebView) ((FrameLayout) main.findViewById(R.id.webview_lesson)).getChildAt(0));
        String token = PreferencesManager.getInstance().getString("tbkt_token", "");
        // The "v" value at the end changes from load to load, so only the prefix up to it is
        // compared.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(server.base() + "/course/list?tbkt_token=" + token + "&app_version=1.0&platform=1&v="));
        Object bridge = web.getJavascriptInterface("appobject");
        // getMethod finds only public methods, so Interactive must stay public for these calls to
        // work.
        Method page = bridge.getClass().getMethod("Interactive", String.class);

        // A command is its name, then a comma and its argument; "ys_video" with a URL starts the
        // video player.
        page.invoke(bridge, "ys_video,http://127.0.0.1/v.mp4");
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        page.invoke(bridge, "ys_get_token");
        // The token goes back to the page through window_get_token, quoted inside the script URL.
        waitFor(() -> ("javascript:window_get_token('" + token + "');").equals(web.getLastLoadedUrl()));

        page.invoke(bridge, "ys_start_record");
        // Real sleeps, not looper idling, give the recorder time to write audio to the file.
        Thread.sleep(700);
        page.invoke(bridge, "ys_pause_record");
        // The file's size at the pause is kept so that later growth shows recording resumed into
        // the same file.
        long paused = new File(Environment.getExternalStorageDirectory(), "recorder.mp3").length();
        page.invoke(bridge, "ys_start_record");
        Thread.sleep(300);
        page.invoke(bridge, "ys_stop_record");
        // A successful upload is reported through reciveUpload with the server path of the stored
        // file.
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:reciveUpload('/files/record/"));
        // The regex keeps only the quoted path between "reciveUpload('" and "');".
        String url = web.getLastLoadedUrl().replaceAll("javascript:reciveUpload\\('(.*)'\\);", "$1");
        byte[] recorded = Files.readAllBytes(Paths.get(Environment.getExternalStorageDirectory().getPath(), "recorder.mp3"));
        assertTrue(recorded.length > 1000 && recorded.length > paused);  // recording goes on after a pause
        // Byte equality with the local file shows that the uploaded pieces were joined in order
        // with none lost.
        try (InputStream in = new URL(server.base() + url).openStream()) {
            assertArrayEquals(recorded, in.readAllBytes());
        }
    }

    /** An upload answered with an error page tells the page and starts the next recording afresh: it uploads whole. */
    @Test
    public void uploadAnsweredWithAnErrorPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        PreferencesManager.getInstance().putInt("file_size", 500);
        MainHnActivity main = openMain();
        tab(main, R.id.bottom_lesson_plan);
        // Reflection reads Main's private lessonPlanFragment field so the upload base URL can be
        // changed.
        LessonPlanFragment lesson = ReflectionHelpers.getField(main, "lessonPlanFragment");
        ShadowWebView web = shadowOf((WebView) ((FrameLayout) main.findViewById(R.id.webview_lesson)).getChildAt(0));
        Object bridge = web.getJavascriptInterface("appobject");
        Method page = bridge.getClass().getMethod("Interactive", String.class);
        // The server stores an HTML error body whose URL ends in "/block_upload/".
        String errorPage = server.store("html", "block_upload/", "<html>502 Bad Gateway</html>".getBytes());
        // Cutting that suffix leaves the base, so an upload to base + "/block_upload/" gets the
        // error page; for example "B/block_upload/" leaves "B".
        lesson.Base_url_upload_file = errorPage.substring(0, errorPage.length() - "/block_upload/".length());

        page.invoke(bridge, "ys_start_record");
        Thread.sleep(700);
        page.invoke(bridge, "ys_stop_record");
        // The error page reaches the web page as reciveUpload('error') instead of a file path.
        waitFor(() -> "javascript:reciveUpload('error');".equals(web.getLastLoadedUrl()));

        // The real base is restored, so the next recording uploads to the working endpoint.
        lesson.Base_url_upload_file = server.base();
        page.invoke(bridge, "ys_start_record");
        Thread.sleep(300);
        page.invoke(bridge, "ys_stop_record");
        waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:reciveUpload('/files/record/"));
        String url = web.getLastLoadedUrl().replaceAll("javascript:reciveUpload\\('(.*)'\\);", "$1");
        try (InputStream in = new URL(server.base() + url).openStream()) {
            // Comparing the whole local file with the stored one shows the second recording
            // started afresh and was uploaded whole.
            assertArrayEquals(Files.readAllBytes(Paths.get(Environment.getExternalStorageDirectory().getPath(), "recorder.mp3")), in.readAllBytes());
        }
    }

    /** The page hears when a clip can't be loaded; a clip it paused, or one played to its end, stays quiet when the teacher leaves the app and comes back. */
    @Test
    public void audioAcrossLeavingAndComingBack() throws Exception {
        // Setting a data source with this URL makes the shadow player throw an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1/gone.mp3"), new IOException("404"));
        // This clip lasts 1000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/a.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainHnActivity main = openMain();
        tab(main, R.id.bottom_lesson_plan);
        // Reflection reads the base test's controller, which drives Main's lifecycle below.
        ActivityController<MainHnActivity> screen = ReflectionHelpers.getField(this, "controller");
        ShadowWebView web = shadowOf((WebView) ((FrameLayout) main.findViewById(R.id.webview_lesson)).getChildAt(0));
        Object bridge = web.getJavascriptInterface("appobject");
        Method page = bridge.getClass().getMethod("Interactive", String.class);

        page.invoke(bridge, "ys_start_audio,http://127.0.0.1/gone.mp3");
        // A clip that cannot load is reported to the page as playfinished.
        waitFor(() -> "javascript:playfinished();".equals(web.getLastLoadedUrl()));
        page.invoke(bridge, "ys_start_audio,http://127.0.0.1/a.mp3");
        shadowOf(Looper.getMainLooper()).idle();
        // The player is read from the fragment's private musicPlayer field to check its state
        // directly.
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "lessonPlanFragment"), "musicPlayer");
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT); // as on a device: pause() or start() of a stopped player throws
        assertTrue(player.isPlaying());
        page.invoke(bridge, "ys_pause_audio");
        // Leaving the app and coming back while the clip is paused must not start it again.
        screen.pause().stop().start().resume();
        assertFalse(player.isPlaying());
        page.invoke(bridge, "ys_goon_audio");
        // Two seconds of clock pass the 1000 ms duration, so the resumed clip plays to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player.isPlaying());
        // A clip that has finished stays silent after another round trip out of the app and back.
        screen.pause().stop().start().resume();
        assertFalse(player.isPlaying());
    }
}
