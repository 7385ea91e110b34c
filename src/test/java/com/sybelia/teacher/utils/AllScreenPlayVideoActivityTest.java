package com.sybelia.teacher.utils;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllScreenPlayVideoActivityTest {

    /** The video resumes at "length"; back returns the position it reached. Without a url the screen closes. */
    @Test
    public void playsFromLengthAndReturnsPosition() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllScreenPlayVideoActivity.class)
                .putExtra("url", "http://127.0.0.1:1/v.mp4").putExtra("length", 1500);
        AllScreenPlayVideoActivity video = Robolectric.buildActivity(AllScreenPlayVideoActivity.class, intent).setup().get();
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(video).getResultCode());
        assertEquals(1500, shadowOf(video).getResultIntent().getIntExtra("length", 0));

        AllScreenPlayVideoActivity none = Robolectric.buildActivity(AllScreenPlayVideoActivity.class).create().get();
        assertTrue(none.isFinishing());
    }
}
