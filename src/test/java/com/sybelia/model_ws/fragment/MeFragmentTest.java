/*
 * Tests the Me tab. openMe() opens the main WS screen on this tab and waits until the profile
 * answer has filled in the name and version. popup() taps a row and returns the content of the
 * bottom pop-up that follows. One test changes the portrait through the album, the clip screen and
 * an upload, then checks the portrait stored on the server. One refuses the storage permission and
 * expects a notice instead of the album. One forces an update dialog, dials the service phone and
 * quits. Results of started screens are fed back to the main activity by hand with receiveResult.
 */
package com.sybelia.model_ws.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.PreferencesManager;
import com.sybelia.model_lib.view.portrait.ClipImageActivity;
import com.sybelia.model_ws.R;
import com.sybelia.model_ws.WsTest;
import com.sybelia.model_ws.activity.main.MainWsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest extends WsTest {

    private MainWsActivity openMe() {
        MainWsActivity main = openWs();
        tab(main, R.id.bottom_me);
        // The name may come first from the prefs Home stored: wait for Me's own profile answer.
        waitFor(() -> "陈静".equals(text(main.getWindow().getDecorView(), R.id.tv_user_name))
                && !text(main.getWindow().getDecorView(), R.id.tv_version).isEmpty());
        return main;
    }

    /** Taps a row that opens a bottom pop-up (after the other tabs are dropped) and returns the pop-up's view. */
    private static View popup(MainWsActivity main, int row) {
        main.findViewById(row).performClick();
        // The pop-up does not appear within the click itself, so the test waits until a pop-up
        // window exists before taking the latest one.
        waitWithClock(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** Me shows the profile and the platform's rows; an album picture, through the main screen's permission relay, is clipped, uploaded and saved as the portrait. */
    @Test
    public void profileAndPortrait() throws Exception {
        // Granted up front so the permission relay passes straight on to the album chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainWsActivity main = openMe();
        assertEquals("当前版本号1.0", text(main.getWindow().getDecorView(), R.id.tv_version));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_change_xueke).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_change_name).getVisibility());
        popup(main, R.id.userImage).findViewById(R.id.btn_photo).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, album.getAction());

        // A 300 by 200 PNG written to the cache directory is the picture the album returns.
        File picture = new File(main.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album result goes to the main activity, which then starts ClipImageActivity with the
        // picture.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent clip = shadowOf(main).getNextStartedActivity();
        assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());
        // The clip screen is built from the intent it was started with; its OK button sets the
        // result that is passed back to the main activity.
        ClipImageActivity clipper = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().get();
        clipper.findViewById(com.sybelia.model_lib.R.id.btn_ok).performClick();
        shadowOf(main).receiveResult(clip, Activity.RESULT_OK, shadowOf(clipper).getResultIntent());
        waitFor(() -> "头像修改成功".equals(lastToast()));
        // The teacher's portrait on the server now points at an uploaded file under
        // /files/portrait/.
        String portrait = server.db.find("teachers", "phone", WS_PHONE).get("portrait").getAsString();
        assertTrue(portrait, portrait.startsWith(server.base() + "/files/portrait/"));
    }

    /** Storage refused: the relay shows the storage permission notice instead of the album. */
    @Test
    public void refusedStorageShowsThePermissionNotice() {
        MainWsActivity main = openMe();
        popup(main, R.id.userImage).findViewById(R.id.btn_photo).performClick();
        // The denial goes straight to the main activity under BaseActivity.REQUEST_CODE_CAMERA, as
        // if the system had answered the storage request.
        main.onRequestPermissionsResult(BaseActivity.REQUEST_CODE_CAMERA, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置中开启存储权限后再试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) assertTrue(!Intent.ACTION_CHOOSER.equals(next.getAction()));
    }

    /** A forced update offers no "later"; the service row dials the service phone; quitting clears the login and opens the login screen. */
    @Test
    public void forcedUpdateServiceAndQuit() {
        MainWsActivity main = openMe();
        // Raising min_version_code to 2 is what makes this update forced.
        server.db.root.getAsJsonObject("app_version").addProperty("version_code", 3);
        server.db.root.getAsJsonObject("app_version").addProperty("min_version_code", 2);
        try {
            main.findViewById(R.id.layout_check_version).performClick();
            waitFor(() -> dialogWith(R.id.line) != null);
        } finally {
            // The server keeps its data for the whole class, so min_version_code goes back to 1
            // even if the wait fails; version_code stays 3.
            server.db.root.getAsJsonObject("app_version").addProperty("min_version_code", 1);
        }
        // dialogWith finds the dialog that holds a view with this id; with cancel and its divider
        // line hidden, the update cannot be put off.
        Dialog update = dialogWith(R.id.line);
        assertEquals(View.GONE, update.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.GONE, update.findViewById(R.id.line).getVisibility());
        update.dismiss();

        // The service number is read from preferences, so setting it here decides the dialed tel:
        // URI.
        PreferencesManager.getInstance().putString("servicePhone", "400-600-0001");
        popup(main, R.id.layout_service).findViewById(R.id.btn_call_phone).performClick();
        assertEquals("tel:400-600-0001", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.btn_quit).performClick();
        // Confirming quit sets login_state to "0", routes to the login screen and finishes the
        // main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("0", PreferencesManager.getInstance().getString("login_state", ""));
        assertRouted("/app/login");
        assertTrue(main.isFinishing());
    }
}
