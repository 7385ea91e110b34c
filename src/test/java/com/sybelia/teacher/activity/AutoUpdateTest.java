/*
 * Tests the update check. AutoUpdateService stores its result as JSON under "VersionCheck", which
 * is read back with Gson and passed to AutoUpdateActivity in the "bean" extra. The prompt's
 * buttons either start a browser intent for the download or store today's date under "last_day",
 * after which a non-forced prompt finishes at once. An update value of "2" keeps the prompt open
 * and hides the skip button.
 */
package com.sybelia.teacher.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.teacher.OldAppTest;
import com.sybelia.teacher.R;
import com.sybelia.teacher.services.AutoUpdateService;
import com.sybelia.teacher.set.Javabean.set.VersionCheck;
import com.sybelia.teacher.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest extends OldAppTest {

    /**
     * Each call builds a new activity, so it reads "last_day" afresh at creation; that is how the
     * second prompt below sees the skip.
     */
    private static AutoUpdateActivity prompt(VersionCheck v) {
        return Robolectric.buildActivity(AutoUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AutoUpdateActivity.class).putExtra("bean", v)).setup().get();
    }

    /** The service keeps a due update; its prompt opens the download, or is skipped for the rest of the day. */
    @Test
    public void serviceFindsUpdateAndPromptIsSkippedForTheDay() {
        signIn("13800000001");
        // The stored result is only read once the service has stopped itself, which is the sign
        // that its check finished.
        AutoUpdateService service = Robolectric.buildService(AutoUpdateService.class).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        VersionCheck v = new Gson().fromJson(PreferencesManager.getInstance().getString("VersionCheck", ""), VersionCheck.class);
        assertEquals("1", v.getUpdate());

        AutoUpdateActivity update = prompt(v);
        assertEquals(v.getContent(), ((TextView) update.findViewById(R.id.content_tv)).getText().toString());
        update.findViewById(R.id.update_btn).performClick();
        Intent browser = shadowOf(update).getNextStartedActivity();
        // The download URL is the server base plus a query whose tail begins with a JSON object.
        assertTrue(browser.getDataString().startsWith(server.base() + "/tea/system/download/?downtype=2&{\"data\""));
        update.findViewById(R.id.not_update_btn).performClick();
        assertTrue(update.isFinishing());
        assertEquals(Tools.getNowTimeWithFormat("yyyy-MM-dd"), PreferencesManager.getInstance().getString("last_day", ""));
        // Same non-forced bean, same day: the new prompt finishes during setup.
        assertTrue(prompt(v).isFinishing());
    }

    /** A forced update has no skip button, even when skipped today. */
    @Test
    public void forcedUpdateCannotBeSkipped() {
        // Today is stored first, so the test shows the skip-for-today rule does not apply to
        // update "2".
        PreferencesManager.getInstance().putString("last_day", Tools.getNowTimeWithFormat("yyyy-MM-dd"));
        VersionCheck v = new VersionCheck();
        v.setUpdate("2");
        AutoUpdateActivity update = prompt(v);
        assertEquals(false, update.isFinishing());
        assertEquals(View.GONE, update.findViewById(R.id.not_update_btn).getVisibility());
    }
}
