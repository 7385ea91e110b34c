/*
 * Renders pen points onto an off-screen canvas inherited from ZoomView, with each page's
 * background image behind the strokes. initDraw must run first because it creates the paint and
 * the stroke drawer. On each point, drawBmpPoint checks whether the page id has changed. If it
 * has, it saves a scaled snapshot of the page being left into bmp_list under that page's id, loads
 * the new page's background from that cache or from a PNG on external storage, sizes the page for
 * the screen and repaints it. cleanCanvas repaints the current page in the same way, and
 * clean_bmp_list recycles every cached bitmap.
 */
package com.sybelia.model_hn.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import com.dalrilor.bbbdraw.bbbdrawmanager;
import com.dalrilor.bpen.model.Paper;
import com.dalrilor.bpen.model.PointData;
import com.sybelia.model_hn.activity.zhineng.common.Util;

import java.util.HashMap;

/**
 * 加载
 * 包括缩放功能
 */
public class DrawView extends ZoomView {

    PointData lastpoint;
    bbbdrawmanager mbbbdrawmanager;
    Paint mDrawpaint;

    /**
     * Page size from the background bitmap's density size or from the paper type, used as the
     * coordinate space of the incoming points.
     */
    float page_width, page_height;
    /**
     * The page size scaled to the screen by Util.getC_width; it is also the area cropped when a
     * page snapshot is saved.
     */
    public float page_width_forscreen, page_height_forscreen;
    /**
     * Size of the page's background bitmap; saved snapshots are scaled back to it, and 0 means no
     * page has been set up yet.
     */
    int bmp_width, bmp_height;
    /**
     * Page bitmaps keyed by page id as a string; initDraw replaces it with the caller's map, so
     * both share the same entries.
     */
    HashMap<String, Bitmap> bmp_list = new HashMap<>();

    Bitmap pagebg;

    float StrokeWidth = 3.0f;
    float PENWIDTH_MIN = 0.5f;
    /**
     * Both start at -1, so the first point from any real page id counts as a page change.
     */
    int pagetype = -1;
    long pageid = -1;

    Context context;

    /**
     * @description 自定义 View的构造方法
     */
    public DrawView(Context context) {
        super(context);
        this.context = context;
        // Without this, a ViewGroup-based view may skip onDraw.
        setWillNotDraw(false);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setWillNotDraw(false);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setWillNotDraw(false);
    }

    /**
     * 初始化笔迹点描述点
     */
    public void initDraw(HashMap<String, Bitmap> bmp_lists) {
        super.initDraw();
        // The map passed in is stored rather than copied, so snapshots saved here appear in the
        // caller's map and clean_bmp_list recycles the caller's bitmaps.
        bmp_list = bmp_lists;
        mDrawpaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mDrawpaint.setStyle(Style.STROKE);
        mDrawpaint.setStrokeWidth(1f);
        mDrawpaint.setAntiAlias(true);
        mDrawpaint.setStrokeJoin(Paint.Join.ROUND);
        mDrawpaint.setStrokeCap(Paint.Cap.ROUND);
        mbbbdrawmanager = new bbbdrawmanager();
    }

    /**
     * Returns the cached bitmap for a page id if there is one, else decodes "<fileName>.png" from
     * the tbkt_smart_pen folder, else null; decoded files are not added to the cache.
     */
    public Bitmap getPageBitmap(Context context, String fileName) {
        boolean isonLinemodle = false;
        if (isonLinemodle)
            return null;
        else {
            if (bmp_list.containsKey(fileName)) {//使用缓存
                Bitmap bitmap = bmp_list.get(fileName);
                return bitmap;
            }
            Bitmap bitmap = ImageStorageUtil.displayImagesFromFolder("tbkt_smart_pen", fileName + ".png");
            return bitmap;
        }
    }

    public void drawBmpPoint(PointData pointData, int collor, int lastDotNum) {
        mDrawpaint.setColor(collor);
        // A page change, including the first point after creation, resets the canvas before the
        // point is drawn.
        if (pageid != pointData.getPage_id()) {
            // Snapshots are skipped until a page has been set up, since bmp_width and bmp_height
            // start at 0.
            if (mtempbitmap != null && bmp_width > 0 && bmp_height > 0) {
                // Crops the top-left on-screen page area and scales it back to the background
                // size. Leaving page 12 stores it under "12", so returning to page 12 shows its
                // earlier strokes as the background.
                Bitmap mbmp = Bitmap.createBitmap(mtempbitmap, 0, 0, (int) page_width_forscreen, (int) page_height_forscreen);
                mbmp = Bitmap.createScaledBitmap(mbmp, bmp_width, bmp_height, false);
                bmp_list.put(pageid + "", mbmp);
            }
            pagetype = pointData.getPaper_type();
            pageid = pointData.getPage_id();
            // The cache is checked first, so a page seen before comes back with its saved strokes.
            pagebg = getPageBitmap(getContext(), pointData.getPage_id() + "");
            // Without a bitmap for the new page id, the size comes from the paper type.
            if (pagebg != null) {
                bmp_width = pagebg.getWidth();
                bmp_height = pagebg.getHeight();
                float[] page_bitmap = Util.getBitmapdpisize(pagebg);
                page_width = page_bitmap[0];
                page_height = page_bitmap[1];
            } else {
                Paper mPaper = new Paper(pagetype);
                page_width = mPaper.getWidth();
                page_height = mPaper.getHeight();
                // The snapshot size comes from the paper size, so the page can still be cached
                // when leaving it.
                int[] wid_hei = Util.getBmpsize(page_width, page_height);
                bmp_width = wid_hei[0];
                bmp_height = wid_hei[1];
            }
            float[] C_screen = Util.getC_width(context, page_width, page_height);
            page_width_forscreen = C_screen[0];
            page_height_forscreen = C_screen[1];
            //重置背景
            Paint mp = new Paint();
            mp.setColor(Color.WHITE);
            mp.setStyle(Style.FILL);
            mcanvas.drawRect(new Rect(0, 0, mcanvas.getWidth(), mcanvas.getHeight()), mp);

            if (pagebg != null)
                mcanvas.drawBitmap(pagebg, new Rect(0, 0, pagebg.getWidth(), pagebg.getHeight()), new Rect(0, 0, (int) page_width_forscreen, (int) page_height_forscreen), mDrawpaint);

            // Hands the on-screen page size to the ZoomView fields after the page is redrawn.
            isLoaded = true;
            primaryW = page_width_forscreen;
            primaryH = page_height_forscreen;
        }
        Log.d("DDDDDDD-----------", pointData.getPage_id() + " paper_type " + pointData.getPaper_type() + " linewidth " + pointData.getlinewidth() + " stroke_start " + pointData.isStroke_start() + " time_stamp " + pointData.getTime_stamp() + " x " + pointData.get_x() + " y " + pointData.get_y() + " islast " + pointData.isStroke_end() + " Isvirtual " + pointData.isIsvirtual());
        // The drawer gets both the page space and the screen space so it can place the point on
        // the scaled page; the dot count is passed as lastDotNum + 1.
        mbbbdrawmanager.DrawLine(mcanvas, pointData, mDrawpaint, page_width, page_height, page_width_forscreen, page_height_forscreen, lastDotNum + 1);

        // postInvalidate can be called from a non-UI thread, unlike invalidate.
        postInvalidate();
        // The background is needed only while a page change repaints, so the reference is dropped
        // after each point.
        pagebg = null;
    }

    public void cleanCanvas() {
        Log.e("page_id---", pageid + "");
        // Uses the cache first, so clearing a page that was left and reopened restores the
        // snapshot saved when it was left, not the blank background.
        Bitmap mbmp = getPageBitmap(getContext(), pageid + "");

        pagebg = mbmp;
        if (pagebg != null) {
            float[] page_bitmap = Util.getBitmapdpisize(pagebg);
            page_width = page_bitmap[0];
            page_height = page_bitmap[1];
            float[] C_screen = Util.getC_width(context, page_width, page_height);
            page_width_forscreen = C_screen[0];
            page_height_forscreen = C_screen[1];
            //重置背景
            Paint mp = new Paint();
            mp.setColor(Color.WHITE);
            mp.setStyle(Style.FILL);
            mcanvas.drawRect(new Rect(0, 0, mcanvas.getWidth(), mcanvas.getHeight()), mp);
            mcanvas.drawBitmap(pagebg, new Rect(0, 0, pagebg.getWidth(), pagebg.getHeight()), new Rect(0, 0, (int) page_width_forscreen, (int) page_height_forscreen), mDrawpaint);
        } else {
            // With no bitmap, the page size comes from the last paper type and only a white page
            // is painted; bmp_width and bmp_height are not changed here.
            Paper mPaper = new Paper(pagetype);
            page_width = mPaper.getWidth();
            page_height = mPaper.getHeight();
            float[] C_screen = Util.getC_width(context, page_width, page_height);
            page_width_forscreen = C_screen[0];
            page_height_forscreen = C_screen[1];
            Paint mp = new Paint();
            mp.setColor(Color.WHITE);
            mp.setStyle(Style.FILL);
            mcanvas.drawRect(new Rect(0, 0, mcanvas.getWidth(), mcanvas.getHeight()), mp);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void clean_bmp_list() {
        // Recycled bitmaps cannot be drawn again, so any bitmap still held elsewhere becomes
        // unusable after this call.
        for (Bitmap bmp : bmp_list.values()) {
            if (bmp != null && !bmp.isRecycled())
                bmp.recycle();
        }
        bmp_list.clear();
    }

}
