package com.sybelia.model_hn.activity.zhineng.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Page sizes for the ink views. Page images are printed-page scans at PAGE_DPI, so their size in
 * mm (the pen's unit) follows from their pixels.
 */
public class Util {
    public static final float PAGE_DPI = 150f;

    /** The number in s, or 0 when it is none. */
    public static int getIntByStr(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The page's width and height in mm. */
    public static float[] getBitmapdpisize(Bitmap bitmap) {
        return new float[]{bitmap.getWidth() * 25.4f / PAGE_DPI, bitmap.getHeight() * 25.4f / PAGE_DPI};
    }

    /** The page's width and height in pixels when fitted into the screen. */
    public static float[] getC_width(Context context, float width, float height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = Math.min(dm.widthPixels / width, dm.heightPixels / height);
        return new float[]{width * scale, height * scale};
    }

    /** The pixel size of a page image of width by height mm. */
    public static int[] getBmpsize(float width, float height) {
        return new int[]{Math.round(width * PAGE_DPI / 25.4f), Math.round(height * PAGE_DPI / 25.4f)};
    }
}
