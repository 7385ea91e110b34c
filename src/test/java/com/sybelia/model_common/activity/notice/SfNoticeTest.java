/*
 * Checks the SMS reminder screen and its log under Robolectric. The screen loads the teacher's
 * camp period and status, and each tap on its button changes sf_status in server.db and flips the
 * button's label. The log screen then lists the teacher's sends from the same server.
 */
package com.sybelia.model_common.activity.notice;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.model_common.R;
import com.sybelia.teacher.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SfNoticeTest extends AppTest {

    /** The reminder shows the camp, turns on and off on the server, and its log lists the teacher's sends. */
    @Test
    public void reminderTogglesAndLogLists() {
        signIn("13800000001");
        SfNoticeActivity sf = Robolectric.buildActivity(SfNoticeActivity.class).setup().get();
        Button button = sf.findViewById(R.id.button);
        // The label is empty until the status request answers, so this waits for that answer
        // before asserting.
        waitFor(() -> button.getText().length() > 0);
        assertEquals("2024-03-01至2024-06-30", ((TextView) sf.findViewById(R.id.kecheng_time)).getText().toString());
        assertEquals("开启短信提醒", button.getText().toString());

        button.performClick();
        waitFor(() -> button.getText().toString().equals("关闭短信提醒"));
        // The first tap turns the reminder on in the server record, and the second tap turns it
        // off again.
        assertEquals(1, server.db.find("teachers", "phone", "13800000001").get("sf_status").getAsInt());
        button.performClick();
        waitFor(() -> button.getText().toString().equals("开启短信提醒"));
        assertEquals(0, server.db.find("teachers", "phone", "13800000001").get("sf_status").getAsInt());

        SfNoticeListActivity log = Robolectric.buildActivity(SfNoticeListActivity.class).setup().get();
        ListView list = log.findViewById(R.id.listView);
        // The adapter is set only after the log request answers.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Builds row 0 directly from the adapter, so no layout is needed to read its count.
        TextView num = list.getAdapter().getView(0, null, list).findViewById(R.id.num);
        assertEquals("2", num.getText().toString());
    }
}
