/*
 * Covers launch and SMS login. The splash writes its base URLs to preferences and opens
 * LoginActivity. openLogin accepts the privacy dialog and types the phone; loginBySms then
 * requests a code, answers the image captcha with the code the server object gives for that image
 * URL, types the last SMS code sent to the phone, ticks the agreement and logs in. Success is read
 * from preferences and the next started screen; refusals from toasts and preferences left
 * unchanged.
 */
package com.sybelia.teacher.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_ws.activity.main.MainWsActivity;
import com.sybelia.teacher.AppTest;
import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.login.LoginActivity;
import com.sybelia.teacher.activity.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends AppTest {
    /**
     * With "0" as the default, an unwritten key reads as "0", so asserting "0" shows the key was
     * never set.
     */
    private static String pref(String key) {
        return PreferencesManager.getInstance().getString(key, "0");
    }

    /** The splash fetches the config, stores every base URL and opens the login screen. */
    @Test
    public void startStoresConfigAndOpensLogin() {
        // Priming "Base_url" with another value proves the splash overwrote it with the server
        // base.
        PreferencesManager.getInstance().putString("Base_url", "unset");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextStarted(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.base(), pref("Base_url"));
        assertEquals(server.base(), pref("znzy"));
    }

    private LoginActivity openLogin(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Right after setup the latest dialog is the privacy prompt; its OK clears "first_make".
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.ok).performClick();
        assertEquals(false, PreferencesManager.getInstance().getBoolean("first_make", true));
        ((EditText) login.findViewById(R.id.login_account)).setText(phone);
        return login;
    }

    /** Phone, image captcha, SMS code, agreement, login. */
    private LoginActivity loginBySms(String phone) {
        LoginActivity login = openLogin(phone);
        login.findViewById(R.id.btn_get_code).performClick();
        // The captcha image URL lands in yanzhengma_img once its request returns, so the captcha
        // dialog is only looked up after that.
        waitFor(() -> ReflectionHelpers.getField(login, "yanzhengma_img") != null);
        String imgUrl = ReflectionHelpers.getField(login, "yanzhengma_img");
        Dialog captcha = ShadowDialog.getLatestDialog();
        ((EditText) captcha.findViewById(R.id.ed_yanzhengma)).setText(server.captchaCode(imgUrl));
        captcha.findViewById(R.id.yanzhengma_button_ok).performClick();
        // The dialog closes once the captcha is accepted, which is when the SMS code has been sent
        // and can be read.
        waitFor(() -> !captcha.isShowing());

        ((EditText) login.findViewById(R.id.login_pasw)).setText(server.lastSmsCode(phone));
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** The login state is stored; an HN teacher reaches the HN main screen (a WS teacher the WS one, below). */
    @Test
    public void loginBySmsCode() {
        LoginActivity login = loginBySms("13800000001");
        // "login_state" turns "1" only after the login response, so this wait orders the checks
        // that follow.
        waitFor(() -> pref("login_state").equals("1"));
        assertNotEquals("0", pref("tbkt_token"));
        assertEquals("410000", pref("platform_ids"));
        assertEquals(MainHnActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void wsTeacherReachesWsMain() {
        // Same flow as above; only the phone differs, and it leads to the WS main screen.
        assertEquals(MainWsActivity.class.getName(), nextStarted(loginBySms("13800000003")).getComponent().getClassName());
    }

    /** A wrong code, an unknown phone and an empty phone are refused. */
    @Test
    public void badInputIsRefused() {
        LoginActivity login = openLogin("");
        login.findViewById(R.id.btn_get_code).performClick();
        // An empty phone is refused on the spot with a toast, so no wait is needed.
        assertEquals("请输入手机号", lastToast());

        ((EditText) login.findViewById(R.id.login_account)).setText("13700000000");
        login.findViewById(R.id.btn_get_code).performClick();
        // An unregistered phone is refused by the server, so the toast arrives later and is waited
        // for.
        waitFor(() -> "该手机号未注册".equals(lastToast()));

        ((EditText) login.findViewById(R.id.login_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pasw)).setText("000000");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.login_btn).performClick();
        // A wrong code records "firstFailureTime"; token and login state keep their "0" default.
        waitFor(() -> PreferencesManager.getInstance().getLong("firstFailureTime", 0) > 0);
        assertEquals("0", pref("tbkt_token"));
        assertEquals("0", pref("login_state"));
    }
}
