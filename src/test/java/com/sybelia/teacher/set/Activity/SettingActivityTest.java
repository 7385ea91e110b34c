/*
 * Robolectric tests of the settings screen. The first loads the profile and rows, then sends
 * feedback, declines an optional update and logs out, checking the server's feedback table, the
 * preferences and the login intent. The second plants an expired token and checks that the
 * screen's first request leads to the login screen.
 */
package com.sybelia.teacher.set.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.teacher.OldAppTest;
import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.login.LoginActivity;
import com.sybelia.teacher.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends OldAppTest {

    /** Profile and rows load; feedback is sent, the version is checked, and the teacher logs out. */
    @Test
    public void profileFeedbackVersionAndLogout() {
        signIn("13800000001");
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView name = set.findViewById(R.id.text_name);
        // The name is filled asynchronously, so the checks wait for it.
        waitFor(() -> name.length() > 0);
        assertEquals("王丽", name.getText().toString());
        ListView rows = set.findViewById(R.id.manage_list);
        // Row 1's corner shows the teacher's current book.
        assertEquals("人教版三年级上册", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.corner_value)).getText().toString());

        // Row 3 opens the feedback screen.
        rows.performItemClick(null, 3, 3);
        Intent advice = nextStarted(set);
        UserAdviceActivity feedback = Robolectric.buildActivity(UserAdviceActivity.class, advice).setup().get();
        ((EditText) feedback.findViewById(R.id.advice_et)).setText("希望增加错题本");
        feedback.findViewById(R.id.advice_btn).performClick();
        // The feedback screen closes itself once sending has succeeded; the toast and the stored
        // content are then checked.
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", lastToast());
        assertEquals("希望增加错题本", server.db.list("old_feedback").get(0).getAsJsonObject().get("content").getAsString());

        rows.performItemClick(null, 4, 4); // version code 1 < latest 2: an optional update
        AlertDialog update = prompt();
        // Declining the update stores today's date, formatted yyyy-MM-dd, under "last_day".
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !update.isShowing());
        assertEquals(Tools.getNowTimeWithFormat("yyyy-MM-dd"), PreferencesManager.getInstance().getString("last_day", ""));

        set.findViewById(R.id.existBtn).performClick();
        Intent login = nextStarted(set);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login opens with FLAG_ACTIVITY_CLEAR_TASK, which clears the back stack.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The default "x" separates a removed key from one set to "", and "" is expected.
        assertEquals("", PreferencesManager.getInstance().getString("tbkt_token", "x"));
    }

    /** A request with an expired session sends the teacher to the login screen. */
    @Test
    public void expiredSessionOpensLogin() {
        signIn("13800000001");
        // Replaces the token that signIn stored, so the screen's first request is made with
        // "expired".
        PreferencesManager.getInstance().putString("tbkt_token", "expired");
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(set).getComponent().getClassName());
    }
}
