/*
 * Logs in by SMS code with a phone whose profile has no name and no class, then drives
 * SuppleInfoActivity from the intent LoginActivity started. Submitting without a name only shows a
 * toast. With a name, the name is saved on the teacher in server.db, the screen finishes, and
 * SuppleSchoolActivity is started with noClass set to "1".
 */
package com.sybelia.teacher.activity.suppleInfo;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sybelia.teacher.AppTest;
import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** After login, a teacher with no name and no class completes the account. */
@RunWith(RobolectricTestRunner.class)
public class SuppleInfoTest extends AppTest {

    /** Logs in by SMS code and returns the intent LoginActivity opens for this profile. */
    private static Intent logIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Accepts the privacy dialog that opens with the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ((EditText) login.findViewById(R.id.login_account)).setText(phone);
        login.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> ReflectionHelpers.getField(login, "yanzhengma_img") != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.ed_yanzhengma)).setText(server.captchaCode(ReflectionHelpers.getField(login, "yanzhengma_img")));
        captcha.findViewById(R.id.yanzhengma_button_ok).performClick();
        // Waits until the server has issued an SMS code for this phone, then reads it.
        waitFor(() -> server.lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.login_pasw)).setText(server.lastSmsCode(phone));
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        return nextStarted(login);
    }

    /** The name is required, saved, and a teacher with no class is sent on to join one. */
    @Test
    public void nameIsSavedThenJoinClass() {
        Intent intent = logIn("13800000002");
        assertEquals(SuppleInfoActivity.class.getName(), intent.getComponent().getClassName());
        SuppleInfoActivity screen = Robolectric.buildActivity(SuppleInfoActivity.class, intent).setup().get();
        screen.findViewById(R.id.bt_submit).performClick();
        // An empty name is refused before any request is sent.
        assertEquals("请输入真实姓名", lastToast());

        // /user/edit_user/ is the roster area's stand-in endpoint.
        ((EditText) screen.findViewById(R.id.et_name)).setText("张华");
        screen.findViewById(R.id.bt_submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("张华", server.db.find("teachers", "phone", "13800000002").get("real_name").getAsString());
        // The join-class intent is taken from the application's shadow, not from the screen's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SuppleSchoolActivity.class.getName(), next.getComponent().getClassName());
        // "1" is the noClass value the join tests use for the route that ends at the main screen.
        assertEquals("1", next.getStringExtra("noClass"));
    }
}
