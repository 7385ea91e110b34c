package com.sybelia.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sybelia.model_hn.activity.view.DrawView;
import com.sybelia.model_hn.activity.zhineng.ZhiNengSaoMiaoTest;
import com.sybelia.teacher.AppTest;
import com.sybelia.teacher.PlayedPen;
import com.sybelia.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CorrectActivityBBBTest extends AppTest {

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The pen connected on the scan screen writes on page 1401 of 李明's sheet: the page is fetched and
     * shown, the stroke drawn and submitted, and the stand-in stores it; a stroke outside the tick
     * and cross boxes asks for one, a tick does not; writing on after a pause reports a repeat. A page
     * whose image is not on disk is drawn on a blank page, and keeps its ink when the pen comes back to it.
     */
    @Test
    public void penStrokesAreDrawnSubmittedAndStored() {
        signIn("13800000001");
        PlayedPen pen = ZhiNengSaoMiaoTest.connectedPen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CorrectActivityBBB.class).putExtra("user_paper_id", 5001L);
        ActivityController<CorrectActivityBBB> screen = Robolectric.buildActivity(CorrectActivityBBB.class, intent).setup();
        CorrectActivityBBB bbb = screen.get();
        waitFor(() -> ((TextView) bbb.findViewById(R.id.tv_name)).getText().toString().equals("三年级1班李明"));

        pen.send(0x55, 0x03, 0x40, 0, 0, 0);  // a status packet cut short: dropped
        // page 1401 (paper type 5), pen down at 100,100 mm, to 120,110 mm, pen up
        pen.send(0x55, 0x03, 5, 0, 0, 0x05, 0x79, 0x41, 1, 0, 20, 0,
                0x85, 0x03, 0xE8, 0x03, 0xE8, 0x85, 0x04, 0xB0, 0x04, 0x4C, 0x80, 0x04, 0xB0, 0x04, 0x4C);
        waitFor(() -> mark() != null);
        assertEquals("[[{\"x\":0.0,\"y\":0.0},{\"x\":100.0,\"y\":100.0},{\"x\":120.0,\"y\":110.0},{\"x\":120.0,\"y\":110.0}]]",
                mark().get("pos_list").toString());
        Bitmap ink = ReflectionHelpers.getField(bbb.findViewById(R.id.dv_draw), "mtempbitmap");
        float mm = ((DrawView) bbb.findViewById(R.id.dv_draw)).page_width_forscreen / 210f;
        assertEquals(Color.RED, ink.getPixel(Math.round(110 * mm), Math.round(105 * mm)));
        idle(100);
        assertEquals("请使用智能笔勾选判对或判错", lastToast());

        ShadowToast.reset();
        // a tick in the right box, 155,255 mm to 160,262 mm
        pen.send(0x55, 0x03, 0x41, 1, 0, 20, 0, 0x85, 0x06, 0x0E, 0x09, 0xF6, 0x85, 0x06, 0x40, 0x0A, 0x3C, 0x80, 0x06, 0x40, 0x0A, 0x3C);
        waitFor(() -> mark().getAsJsonArray("pos_list").size() == 2);
        idle(100);
        assertNull(ShadowToast.getLatestToast());

        // six seconds since the last submit (the screen keeps the wall-clock time of it)
        ReflectionHelpers.setField(bbb, "currentTimeMillis", System.currentTimeMillis() - 6000);
        pen.send(0x55, 0x03, 0x41, 1, 0, 20, 0, 0x85, 0x03, 0xE8, 0x07, 0xD0, 0x80, 0x03, 0xE8, 0x07, 0xD0);
        waitFor(() -> mark().getAsJsonArray("pos_list").size() == 3);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("批改新的作业时，请点击学生身份码", lastToast());

        // closed, the screen marks no more: 赵欣's sheet gets the strokes on page 1402
        screen.pause().stop().destroy();
        intent.putExtra("user_paper_id", 5002L);
        CorrectActivityBBB next = Robolectric.buildActivity(CorrectActivityBBB.class, intent).setup().get();
        waitFor(() -> !((TextView) next.findViewById(R.id.tv_name)).getText().toString().isEmpty());
        pen.send(0x55, 0x03, 5, 0, 0, 0x05, 0x7A, 0x41, 1, 0, 20, 0, 0x85, 0x03, 0xE8, 0x03, 0xE8, 0x80, 0x04, 0xB0, 0x04, 0x4C);
        waitFor(() -> server.db.list("pen_marks").size() == 6);
        assertEquals(5002, server.db.list("pen_marks").get(5).getAsJsonObject().get("index_id").getAsInt());
        assertEquals(3, mark().getAsJsonArray("pos_list").size());

        // written on 1402 and at once on 1401 (60,50 to 80,60 mm), whose image is not on disk: drawn on a blank page
        pen.send(0x55, 0x03, 0x41, 1, 0, 20, 0, 0x85, 0x03, 0xE8, 0x03, 0xE8, 0x80, 0x04, 0xB0, 0x04, 0x4C);
        pen.send(0x55, 0x03, 5, 0, 0, 0x05, 0x79, 0x41, 1, 0, 20, 0, 0x85, 0x02, 0x58, 0x01, 0xF4, 0x85, 0x03, 0x20, 0x02, 0x58, 0x80, 0x03, 0x20, 0x02, 0x58);
        DrawView dv = next.findViewById(R.id.dv_draw);
        waitFor(() -> ReflectionHelpers.<Long>getField(dv, "pageid") == 1401);
        Bitmap ink2 = ReflectionHelpers.getField(dv, "mtempbitmap");
        float mm2 = dv.page_width_forscreen / 210f;
        assertEquals(Color.RED, ink2.getPixel(Math.round(70 * mm2), Math.round(55 * mm2)));
        // on 1402 and back on 1401 (40,200 to 50,210 mm): the ink on 1401 is still there
        pen.send(0x55, 0x03, 5, 0, 0, 0x05, 0x7A, 0x41, 1, 0, 20, 0, 0x85, 0x03, 0xE8, 0x03, 0xE8, 0x80, 0x04, 0xB0, 0x04, 0x4C);
        pen.send(0x55, 0x03, 5, 0, 0, 0x05, 0x79, 0x41, 1, 0, 20, 0, 0x85, 0x01, 0x90, 0x07, 0xD0, 0x85, 0x01, 0xF4, 0x08, 0x34, 0x80, 0x01, 0xF4, 0x08, 0x34);
        waitFor(() -> ink2.getPixel(Math.round(45 * mm2), Math.round(205 * mm2)) != Color.WHITE);
        assertNotEquals(Color.WHITE, ink2.getPixel(Math.round(70 * mm2), Math.round(55 * mm2)));
    }

    static JsonObject mark() {
        return server.db.find("pen_marks", "index_id", 5001);
    }
}
