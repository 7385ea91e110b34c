/*
 * Drives two picture screens under Robolectric against the test server from AppTest. The gallery
 * is reached through ARouter's route table, so the activity gets exactly the destination and
 * extras the router would give it. The test checks that the gallery opens at the requested
 * picture, that its loading dialog closes although no picture loads, and that a tap on a page
 * closes it. The media preview is then started with an image URL and a visible delete control;
 * deleting must report RESULT_OK and finish the screen.
 */
package com.sybelia.model_hn.activity.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sybelia.model_hn.R;
import com.sybelia.model_hn.activity.PreviewActivity;
import com.sybelia.model_lib.view.banner.BigBanner;
import com.sybelia.teacher.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewScreensTest extends AppTest {

    /** The routed gallery opens at the tapped picture, its loading dialog closes when no picture loads, and it closes on a tap; the media preview shows an image and deletes it. */
    @Test
    public void galleryAndMediaPreview() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList(server.base() + "/a.png", server.base() + "/b.png", server.base() + "/c.png"));
        Postcard postcard = ARouter.getInstance().build("/hn/NoticeImagePreviewActivity").withInt("position", 1)
                .withSerializable("imageList", (Serializable) images);
        // completion looks the path up in the route table and sets the postcard's destination
        // class; without it getDestination would have nothing to build the Intent from.
        LogisticsCenter.completion(postcard);
        assertEquals(NoticeImagePreviewActivity.class, postcard.getDestination());
        // The Intent is built from the resolved class and the postcard's extras, so the activity
        // reads "position" and "imageList" as a routed start would deliver them.
        Intent routed = new Intent(RuntimeEnvironment.getApplication(), postcard.getDestination()).putExtras(postcard.getExtras());
        NoticeImagePreviewActivity gallery = Robolectric.buildActivity(NoticeImagePreviewActivity.class, routed).setup().get();
        BigBanner banner = gallery.findViewById(R.id.banner);
        // Position 1 from the postcard selects the second of the three pictures.
        assertEquals(1, banner.getCurrentImage());
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The pager reports five pages for the three pictures, two more than the list holds; the
        // test pins that count.
        assertEquals(5, pager.getAdapter().getCount());
        // none of the pictures is served: the loading dialog still closes
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // The pager's first child is a page view; a click on any page is expected to close the
        // gallery.
        pager.getChildAt(0).performClick();
        assertTrue(gallery.isFinishing());

        Intent media = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("url", server.base() + "/a.png").putExtra("type", "2").putExtra("delIsVisible", "1");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, media).setup().get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.img).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.video_view).getVisibility());
        preview.findViewById(R.id.del_iv).performClick();
        // The result code is read through the shadow, since Activity exposes no getter for it.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }
}
