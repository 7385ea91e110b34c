/*
 * Checks the Me tab of the main screen against the fake server. openMe waits for the user's name,
 * which shows that the profile has loaded. The avatar test goes from the album chooser through
 * ClipImageActivity, with each result handed back by hand, to the upload and the portrait saved on
 * the teacher record. It then checks that unrelated permission answers don't reopen the album,
 * while Me's own request opens the camera. Other tests cover the shop's SMS code gate, the version
 * check and the confirmed log out.
 */
package com.sybelia.model_hn.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sybelia.model_hn.HnTest;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.main.MainHnActivity;
import com.sybelia.model_hn.activity.main.WebDetailActivity;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.view.portrait.ClipImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest extends HnTest {

    /**
     * Opens Main, switches to Me and waits until the user name shows "王丽", which means the profile
     * answer has arrived.
     */
    private MainHnActivity openMe() {
        MainHnActivity main = openMain();
        tab(main, R.id.bottom_me);
        waitFor(() -> "王丽".equals(text(main.getWindow().getDecorView(), R.id.tv_user_name)));
        return main;
    }

    /** Me shows the profile; a picture from the album is clipped, uploaded and saved as the portrait; the album asks no more. */
    @Test
    public void avatarIsClippedUploadedAndSaved() throws Exception {
        // Granting read access up front lets the album choice start the chooser without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        MainHnActivity main = openMe();
        assertEquals("当前版本号1.0", text(main.getWindow().getDecorView(), R.id.tv_version));
        main.findViewById(R.id.userImage).performClick();
        waitWithClock(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_photo).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        // The album is offered through a system chooser Intent, whose result is fed back below.
        assertEquals(Intent.ACTION_CHOOSER, album.getAction());

        File picture = new File(main.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 300 by 200 PNG written to the cache serves as the picture picked from the album.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture's file URI is returned as the chooser's data, which Main passes on to the
        // clip screen.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent clip = shadowOf(main).getNextStartedActivity();
        assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());
        // The clip screen is built from the Intent Main started, so it receives the picture from
        // that Intent.
        ClipImageActivity clipper = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().get();
        clipper.findViewById(com.sybelia.model_lib.R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
        // The clipper's own result code and Intent are handed back to Main, which then uploads the
        // clipped image.
        shadowOf(main).receiveResult(clip, Activity.RESULT_OK, shadowOf(clipper).getResultIntent());

        waitFor(() -> "头像修改成功".equals(lastToast()));
        // The portrait saved on the teacher record is a server file URL under "/files/portrait/".
        String portrait = server.db.find("teachers", "phone", PHONE).get("portrait").getAsString();
        assertTrue(portrait, portrait.startsWith(server.base() + "/files/portrait/"));

        // the service row's answer carries no tag of its own, so the album doesn't open again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.layout_service).performClick();
        // A null next activity shows that the service row's permission answer started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // a permission Me asks for itself is answered to Me, under its own tag: the camera opens
        ((MeFragment) main.getSupportFragmentManager().findFragmentByTag("me")).requestMyPermission(android.Manifest.permission.CAMERA, "CAMERA");
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The request code from Me's own request is passed back, so the answer is routed to Me
        // under its "CAMERA" tag.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** The shop asks for an SMS code to the teacher's phone, refuses a wrong one and opens the shop with the right one. */
    @Test
    public void shopNeedsTheSmsCode() {
        MainHnActivity main = openMe();
        main.findViewById(R.id.layout_shop).performClick();
        Dialog shop = dialogWith(R.id.get_code);
        // The dialog title shows the phone number masked as "138****0001".
        assertTrue(text(shop.getWindow().getDecorView(), R.id.tv_title).contains("138****0001"));
        shop.findViewById(R.id.get_code).performClick();
        // The test polls until the server holds a code for this phone and the get-code button is
        // disabled.
        waitFor(() -> server.lastSmsCode(PHONE) != null && !shop.findViewById(R.id.get_code).isEnabled());
        String code = server.lastSmsCode(PHONE);

        ((EditText) shop.findViewById(R.id.code)).setText(code.equals("000000") ? "111111" : "000000");
        shop.findViewById(R.id.ok).performClick();
        // A wrong code keeps the dialog open and shows its message in the tip view.
        waitFor(() -> "验证码输入不正确".equals(text(shop.getWindow().getDecorView(), R.id.tip)));
        ((EditText) shop.findViewById(R.id.code)).setText(code);
        shop.findViewById(R.id.ok).performClick();
        Intent page = nextStarted(main);
        assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
        // The right code opens the shop page at "/gift" on the server.
        assertEquals(server.base() + "/gift", page.getStringExtra("detail_url"));
    }

    /** Log out asks first, then clears the login state and leaves the main screen; with the current version, the check says so. */
    @Test
    public void versionCheckAndLogOut() {
        MainHnActivity main = openMe();
        // The test waits for the startup check to clear "is_check_version" before tapping check
        // version.
        waitFor(() -> !PreferencesManager.getInstance().getBoolean("is_check_version", true));
        main.findViewById(R.id.layout_check_version).performClick();
        waitFor(() -> "当前已是最新版本".equals(lastToast()));

        main.findViewById(R.id.btn_quit).performClick();
        Dialog quit = dialogWith(R.id.tv_content);
        assertEquals("确定退出登录吗？", text(quit.getWindow().getDecorView(), R.id.tv_content));
        // The first tap only asks; Main keeps running until the dialog is confirmed.
        assertFalse(main.isFinishing());
        quit.findViewById(R.id.ok).performClick();
        // Confirming sets login_state to "0" and then finishes Main.
        assertEquals("0", PreferencesManager.getInstance().getString("login_state", ""));
        assertTrue(main.isFinishing());
    }
}
