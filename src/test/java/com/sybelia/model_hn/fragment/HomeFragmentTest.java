/*
 * Checks the Home tab of the main screen against the fake server. One test reads the school name,
 * the unchecked-homework line, the per-class rows, the saved token-derived preferences and the
 * banner, then follows its shortcuts. A second test drives the scan button through
 * CaptureActivity's result and checks that only hosts under a domain in the "qr" preference open a
 * page with the token appended. A third starts with a token the server no longer knows and waits
 * for all OkHttp calls to end, checking that Home stays open and empty.
 */
package com.sybelia.model_hn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.sybelia.model_hn.HnTest;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.CommunicationActivity;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.WebDetailActivity;
import com.sybelia.model_lib.network.OkHttpManager;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends HnTest {
    /**
     * Returns "" for a missing key, so comparisons between two unset keys would pass as equal.
     */
    private static String pref(String key) {
        return PreferencesManager.getInstance().getString(key, "");
    }

    /** Home shows the teacher's school, unchecked homework, per-class counts and banners, and opens its shortcuts. */
    @Test
    public void homeShowsTheTeachersData() {
        MainHnActivity main = openMain();
        // text is given the decor view because these views sit inside the Home fragment's layout,
        // not under a known parent.
        assertEquals("郑州市金水区实验小学", text(main.getWindow().getDecorView(), R.id.tv_school_name));
        assertEquals("2条作业待检查", text(main.getWindow().getDecorView(), R.id.tv_unchecked_num));
        ViewGroup classes = main.findViewById(R.id.layout_content);
        assertEquals(2, classes.getChildCount());
        assertEquals("三年级1班", text(classes.getChildAt(0), R.id.tv_class_name));
        assertEquals("作业已发 2 次", text(classes.getChildAt(0), R.id.tv_work_num));
        // The school label inside the class list is hidden on Home, while the school name appears
        // in the header above.
        assertEquals(View.GONE, main.findViewById(R.id.tv_school).getVisibility());
        // After loading, the upload key preference holds the same value as the session token.
        assertEquals(pref("tbkt_token"), pref("upLoadKey"));
        // The unit_ids preference holds JSON text, so the check searches for the class id field in
        // it.
        assertTrue(pref("unit_ids").contains("\"unit_class_id\":9002"));

        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The banner's pager adapter reports four pages.
        assertEquals(4, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        String link = shadowOf(main).getNextStartedActivity().getStringExtra("detail_url");
        // The link is passed as the failure message so that a wrong URL is printed in full.
        assertTrue(link, link.startsWith(server.base() + "/h5/activity/") && link.contains("tbkt_token=" + pref("tbkt_token")));

        main.findViewById(R.id.layout_check_homework).performClick();
        // The homework shortcut opens the task list with the session token in its query.
        assertEquals(server.base() + "/tea/tasklist?tbkt_token=" + pref("tbkt_token"),
                shadowOf(main).getNextStartedActivity().getStringExtra("detail_url"));
        main.findViewById(R.id.layout_communication).performClick();
        assertEquals(CommunicationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the communication screen sets the "refresh_home" flag.
        assertTrue(PreferencesManager.getInstance().getBoolean("refresh_home", false));
    }

    /**
     * Taps scan, checks that CaptureActivity was started, hands the given Intent back as its
     * result and returns the next activity Main started, or null when none was started.
     */
    private Intent scan(MainHnActivity main, Intent result) {
        main.findViewById(R.id.iv_scan).performClick();
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, result);
        return shadowOf(main).getNextStartedActivity();
    }

    /** A scanned code opens its page only when its host is (under) a configured QR domain. */
    @Test
    public void scanOpensAllowedHostsOnly() {
        // The "qr" preference is a comma-separated list of allowed hosts; it is set before Main
        // opens so the screen reads it.
        PreferencesManager.getInstance().putString("qr", "school-app.example,127.0.0.1");
        MainHnActivity main = openMain();
        Intent page = scan(main, new Intent().putExtra("result", "http://paper.school-app.example/q?id=7"));
        assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
        // paper.school-app.example lies under the allowed school-app.example, and its URL already
        // has a query, so the token is appended with "&".
        assertEquals("http://paper.school-app.example/q?id=7&tbkt_token=" + pref("tbkt_token"), page.getStringExtra("detail_url"));

        // A host that only begins with an allowed name, school-app.example.evil.com, opens nothing
        // and shows the invalid-code toast.
        assertNull(scan(main, new Intent().putExtra("result", "http://school-app.example.evil.com/q")));
        assertEquals("无效的二维码,请扫描试卷上的二维码", lastToast());

        page = scan(main, new Intent().putExtra("result", "xcp").putExtra("xcp_String", "xcp"));
        // A result of "xcp" with an "xcp_String" extra opens a page whose URL gets the token as
        // its first query field, followed by a "t" field.
        assertTrue(page.getStringExtra("detail_url").contains("?tbkt_token=" + pref("tbkt_token") + "&t="));
    }

    /** With a session the server no longer knows, its answers carry no data and Home stays open without them. */
    @Test
    public void endedSessionLeavesHomeEmpty() {
        // The token "ended" is unknown to the server, so every answer Home receives carries no
        // data.
        PreferencesManager.getInstance().putString("tbkt_token", "ended");
        ActivityController<MainHnActivity> controller = Robolectric.buildActivity(MainHnActivity.class).setup();
        // Reflection reads OkHttpManager's private client so that the test can wait on its
        // dispatcher.
        OkHttpClient client = ReflectionHelpers.getField(OkHttpManager.getInstance(), "client");
        // Waiting until no calls are running ensures every answer has arrived before the empty
        // header is checked.
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        assertEquals("", text(controller.get().getWindow().getDecorView(), R.id.tv_unchecked_num));
        // The screen is taken down through pause, stop and destroy, and must not fail with the
        // empty answers.
        controller.pause().stop().destroy();
    }
}
