/*
 * Checks the Home tab of the main WS screen right after openWs. It covers the school name, the
 * homework counts and the hidden arrow drawn from the server's data, the profile values stored in
 * preferences, and the pages that the banner and shortcuts start. pref() reads a stored value with
 * an empty default. opened() taps a view, requires the next screen to be WebDetailActivity and
 * returns its detail_url, so each shortcut is checked by the URL it opens.
 */
package com.sybelia.model_ws.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.WsTest;
import com.sybelia.model_ws.activity.activity.ActivityListActivity;
import com.sybelia.model_ws.activity.main.MainWsActivity;
import com.sybelia.model_ws.activity.main.WebDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends WsTest {
    private static String pref(String key) {
        return PreferencesManager.getInstance().getString(key, "");
    }

    private static String opened(MainWsActivity main, int id) {
        main.findViewById(id).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("detail_url");
    }

    /** Home shows the WS teacher's school, homework counts and banner, stores the profile and opens its shortcuts. */
    @Test
    public void homeShowsTheTeachersData() {
        MainWsActivity main = openWs();
        View root = main.getWindow().getDecorView();
        assertEquals("南京市鼓楼区第一小学", text(root, R.id.tv_school_name));
        assertEquals("1", text(root, R.id.tv_task_num));
        assertEquals("(1条作业待检查)", text(root, R.id.tv_unchecked_num));
        assertEquals(View.GONE, root.findViewById(R.id.iv_arrow).getVisibility());
        // unit_ids is stored as JSON text, so the check looks for the class id inside that text.
        assertTrue(pref("unit_ids").contains("\"unit_class_id\":9101"));
        assertEquals("5", pref("default_sid"));
        // The upload key is stored with the same value as the login token.
        assertEquals(pref("tbkt_token"), pref("upLoadKey"));

        ((ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(server.base() + "/h5/activity/summer?tbkt_token=" + pref("tbkt_token"),
                shadowOf(main).getNextStartedActivity().getStringExtra("detail_url"));
        assertEquals(server.base() + "/subjectChoose/0?tbkt_token=" + pref("tbkt_token"), opened(main, R.id.layout_arrangement_homework));
        assertEquals(server.base() + "/tea/tasklist?tbkt_token=" + pref("tbkt_token"), opened(main, R.id.layout_check_homework));
        main.findViewById(R.id.iv_activity).performClick();
        assertEquals(ActivityListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
