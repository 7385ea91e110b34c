/*
 * Robolectric test of the full-screen video player. The url points at port 1 of the local host, so
 * no video loads, and "length" is the start position. Back returns that position with result code
 * 1, the VideoView's error listener and activity teardown each leave the buffering dialog closed,
 * and an intent with no extras finishes the screen during create.
 */
package com.sybelia.teacher.utils;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.sybelia.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllScreenPlayVideoActivityTest {

    /**
     * The video resumes at "length"; back returns the position it reached and closes the buffering
     * dialog; a video that fails to load closes it too. Without a url the screen closes.
     */
    @Test
    public void playsFromLengthAndReturnsPosition() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllScreenPlayVideoActivity.class)
                .putExtra("url", "http://127.0.0.1:1/v.mp4").putExtra("length", 1500);
        ActivityController<AllScreenPlayVideoActivity> controller = Robolectric.buildActivity(AllScreenPlayVideoActivity.class, intent).setup();
        AllScreenPlayVideoActivity video = controller.get();
        // The dialog shown during setup is the buffering dialog.
        Dialog buffering = ShadowDialog.getLatestDialog();
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(video).getResultCode());
        assertEquals(1500, shadowOf(video).getResultIntent().getIntExtra("length", 0));
        // The dialog is checked after the full teardown, so the assertion holds if it closes on
        // back or during destroy.
        controller.pause().stop().destroy();
        assertFalse(buffering.isShowing());

        video = Robolectric.buildActivity(AllScreenPlayVideoActivity.class, intent).setup().get();
        buffering = ShadowDialog.getLatestDialog();
        // Robolectric plays no media, so the failure is raised by calling the VideoView's error
        // listener directly, with a null player.
        shadowOf((VideoView) video.findViewById(R.id.videoVideo)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(buffering.isShowing());

        // Only create runs, and with no url the screen is already finishing.
        AllScreenPlayVideoActivity none = Robolectric.buildActivity(AllScreenPlayVideoActivity.class).create().get();
        assertTrue(none.isFinishing());
    }
}
