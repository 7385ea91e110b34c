/*
 * Draws pen points onto the page canvases inherited from ZoomView by dividing each point's paper
 * coordinates by the page size, multiplying by the on-screen page size, and drawing a line from
 * the previous point of the same stroke. When a point's paper type or page id changes, the current
 * drawing is cropped to the on-screen page area, scaled to the page bitmap size and stored in
 * bmp_list under "type_id". The new page's image is then painted, or plain white when none loads.
 * The foreground and background paths keep separate last points but share the page fields and
 * paint, so initDraw must run before any drawing call.
 */
package com.sybelia.model_hn.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import com.dalrilor.bpen.common.BijiListType;
import com.dalrilor.bpen.model.Paper;
import com.dalrilor.bpen.model.PointData;
import com.sybelia.model_hn.activity.zhineng.common.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class NormalView extends ZoomView {
	Paint mDrawpaint;
	/**
	 * Together with PENWIDTH_MIN this sets the drawn width as 0.1 + 0.1 * zoomratio + thickness;
	 * for example zoomratio 2 and thickness 1 give 1.3.
	 */
	float StrokeWidth = 0.1f;
	float PENWIDTH_MIN = 0.1f;
	float page_width, page_height;
	public float page_width_forscreen,page_height_forscreen;
	Bitmap pagebg;
	/**
	 * lastpoint joins foreground segments and lastbgpoint joins background segments, so the two
	 * paths never link each other's strokes.
	 */
	PointData lastpoint,lastbgpoint;
	/**
	 * Starting at -1 makes the first point whose type or id differs from -1 run the page setup in
	 * drawNormalBmpPoint.
	 */
	int pagetype = -1;
	long pageid = -1;
	/**
	 * Size that page snapshots are scaled to; it stays 0 until a page is set up, which skips
	 * caching on the first switch.
	 */
	int bmp_width,bmp_height;
	/**
	 * Keys are "paperType_pageId"; initDraw replaces this map with the caller's, so stored
	 * snapshots are visible to the caller.
	 */
	HashMap<String, Bitmap>  bmp_list = new HashMap<String, Bitmap>();
	Context context;
	public NormalView(Context context) {
		super(context);
		this.context = context;
		// Without this, onDraw would not be called for this view.
		setWillNotDraw(false);
	}
	public NormalView(Context context,  AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setWillNotDraw(false);
	}
	public NormalView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		this.context = context;
		setWillNotDraw(false);
	}
	
	
	/**
	 * Must run before any draw method, since mDrawpaint is created only here.
	 */
	public void initDraw(HashMap<String, Bitmap>  bmp_list){
		super.initDraw();  
		this.bmp_list = bmp_list;
		mDrawpaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG); 
		mDrawpaint.setStyle(Paint.Style.STROKE);
		// Placeholder width; each drawn point sets its own width.
		mDrawpaint.setStrokeWidth(1);  
		mDrawpaint.setColor(Color.BLACK);
		mDrawpaint.setAntiAlias(true);//抗锯齿
		mDrawpaint.setStrokeJoin(Paint.Join.ROUND);//当绘画的两条线相拼接时形成的角为圆角
		mDrawpaint.setStrokeCap(Paint.Cap.ROUND);//形成圆形笔头
	}
	
	/**
	 * Returns the cached bitmap for "type_side" unless reload is true; otherwise it decodes the
	 * asset __paper_name[type] + "-" + side + ".png", so type "2" and side "5" read
	 * __paper_name[2] + "-5.png". Decoded assets are not added to the cache, and an IOException
	 * yields null.
	 */
	public Bitmap getPageBitmap(Context context, String paper_type_new,String side_id,boolean reload) {
		Bitmap bg = null ;
		if(!reload&& bmp_list.containsKey(paper_type_new+"_"+side_id)){
			bg = bmp_list.get(paper_type_new+"_"+side_id);
			return bg;
		}
		String filestr = BijiListType.__paper_name[Util.getIntByStr(paper_type_new)]
				+ "-" + side_id +".png";
		try {
			InputStream is = context.getAssets().open(filestr);
			try {
				bg = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bg;
	}
	public Bitmap getPageBitmap(Context context, String paper_type_new,String side_id) {
		return getPageBitmap(context, paper_type_new, side_id, false);
		
	}
	/**
	 * 在前景画布上绘制一个点；换页时先缓存旧页并重绘新页背景
	 * @param point
	 * @param mcolor
	 * @param thickness
	 * @param zoomratio
	 */
	public void drawNormalBmpPoint(PointData point,int mcolor,int thickness,float zoomratio) {
		// A change of either paper type or page id counts as a page switch.
		if(pagetype!=point.getPaper_type()||pageid!=point.getPage_id()){
			if(mtempbitmap!=null && bmp_width>0 && bmp_height>0){
				// The snapshot uses the outgoing page's screen and bitmap sizes, so it has to be
				// taken before the fields below are overwritten.
				Bitmap croppedBmp = Bitmap.createBitmap(mtempbitmap, 0, 0, (int)page_width_forscreen, (int)page_height_forscreen); 
				Bitmap dstbmp = Bitmap.createScaledBitmap(croppedBmp,bmp_width, bmp_height, false);//压缩后的bitmap
				bmp_list.put(pagetype+"_"+pageid, dstbmp);
			}
			pagetype = point.getPaper_type();
			pageid = point.getPage_id();
			// A cached snapshot for this page is preferred over the asset, so a revisited page
			// comes back with its stored content.
			Bitmap pageBitmap = getPageBitmap(getContext(), point.getPaper_type() + "", point.getPage_id() + "");
			if(pageBitmap!=null){
				Log.d("drawBmpPoint ", " pagebg null 11 "); 
				// The size of whichever bitmap was returned becomes the size of this page's future
				// snapshot.
				bmp_width = pageBitmap.getWidth();
				bmp_height = pageBitmap.getHeight();
				float[] widandhei = Util.getBitmapdpisize(pageBitmap);
				page_width = widandhei[0];
				page_height = widandhei[1];	     
				float[] float_c_width = Util.getC_width(context, 
						page_width, page_height);	
				this.page_width_forscreen = float_c_width[0];
				this.page_height_forscreen = float_c_width[1];
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL);
				// Whites out the whole canvas, then the page image fills only the top-left
				// page_width_forscreen by page_height_forscreen area.
				mcanvas.drawRect(new Rect(0, 0, mcanvas.getWidth(), mcanvas.getHeight()), paint);
			     
				Rect dst = new Rect(0, 0, (int)page_width_forscreen,(int)page_height_forscreen);
				
				mcanvas.drawBitmap(pageBitmap, new Rect(0, 0, pageBitmap.getWidth(),
						pageBitmap.getHeight()), dst , mDrawpaint);
				
				Log.d("drawBmpPoint ", " drawBmpPoint " +page_width+"  "+page_height+"  "+
						page_width_forscreen+"  "+page_height_forscreen+"  "+pageBitmap.getWidth()+"  "+pageBitmap.getHeight());  
			}else{
				// When there is no image, the page size comes from Paper and the snapshot size
				// from Util.getBmpsize, and the page is left plain white.
				Paper mpaper = new Paper(pagetype);
				page_width = mpaper.getWidth();
				page_height = mpaper.getHeight();
				int[] wid_hei = Util.getBmpsize(page_width, page_height);
				bmp_width = wid_hei[0];
				bmp_height = wid_hei[1];
				float[] float_c_width = Util.getC_width(context, 
						page_width, page_height);	
				this.page_width_forscreen = float_c_width[0];
				this.page_height_forscreen = float_c_width[1];
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL);
				mcanvas.drawRect(new Rect(0, 0, mcanvas.getWidth(), mcanvas.getHeight()), paint);
				
				Log.d("drawBmpPoint ", " drawBmpPoint @@@@  " +page_width+"  "+page_height+"  "+
						page_width_forscreen+"  "+page_height_forscreen);
			}
			// Passes the on-screen page size to ZoomView.
			this.isLoaded = true;
			this.primaryW = this.page_width_forscreen;
			this.primaryH =  this.page_height_forscreen;
			
		}
		// Example: x 50 on a page_width of 200 gives 0.25, which at page_width_forscreen 800 draws
		// at 200 pixels.
		float width_dangliangbi = point.get_x()/page_width;
		float height_dangliangbi = point.get_y()/page_height;
		float last_width_dangliangbi; 
		float last_height_dangliangbi; 
		float mpenwidth =StrokeWidth * zoomratio ;
		mDrawpaint.setColor(mcolor);
		mDrawpaint.setStrokeWidth(mpenwidth); 
		// At a stroke start, or when there is no earlier point, the segment has zero length, which
		// the round cap draws as a dot.
		if(lastpoint==null||point.isStroke_start()){
			last_width_dangliangbi = width_dangliangbi;
			last_height_dangliangbi = height_dangliangbi;
			lastpoint = point;
		}else{
			last_width_dangliangbi = lastpoint.get_x()/page_width;
			last_height_dangliangbi = lastpoint.get_y()/page_height;
		}
		// This is the width actually used for the segment, overriding the one set above.
		mpenwidth = PENWIDTH_MIN + StrokeWidth * zoomratio + thickness;
		mDrawpaint.setStrokeWidth(mpenwidth);
		// Remembering the point here makes the next point draw from it unless that point starts a
		// new stroke.
		lastpoint = point;
		drawline(width_dangliangbi * page_width_forscreen, height_dangliangbi * page_height_forscreen, 
				last_width_dangliangbi * page_width_forscreen, last_height_dangliangbi * page_height_forscreen, mDrawpaint);
		// postInvalidate can be called from a non-UI thread, unlike invalidate.
		postInvalidate();
		
	}
	/**
	 * 在背景画布上绘制一个点；type 为 0 时先缓存旧页并重绘新页背景
	 * @param pointdata
	 * @param mcolor
	 * @param thickness
	 * @param zoomratio
	 * @param type
	 */
	public void drawBgNormalBmp(PointData pointdata,int mcolor,int thickness,float zoomratio,int type) {
		Bitmap pagebgg;
		// Only type 0 switches pages; any other type draws onto the current page even if the point
		// belongs to another page.
		if(type == 0){
			if(mtempbitmap!=null && bmp_width>0 && bmp_height>0){
				// The snapshot is still taken from mtempbitmap, and it is stored under the
				// outgoing page's key just as in the foreground path.
				Bitmap croppedBmp = Bitmap.createBitmap(mtempbitmap, 0, 0, (int)page_width_forscreen, (int)page_height_forscreen); 
				Bitmap dstbmp = Bitmap.createScaledBitmap(croppedBmp,bmp_width, bmp_height, false);//压缩后的bitmap
				bmp_list.put(pagetype+"_"+pageid, dstbmp);
			}
			pagetype = pointdata.getPaper_type();
			pageid = pointdata.getPage_id();
			// reload true skips the cache, so the background always starts from the asset image
			// rather than a stored snapshot.
			pagebgg = getPageBitmap(getContext(), pointdata.getPaper_type() + "", pointdata.getPage_id() + "",true);
			if(pagebgg!=null){
				Log.d("drawBmpPoint ", " pagebg null 11 ");
				bmp_width = pagebgg.getWidth();
				bmp_height = pagebgg.getHeight();
				float[] widandhei = Util.getBitmapdpisize(pagebgg);
				page_width = widandhei[0];
				page_height = widandhei[1];	     
				float[] float_c_width = Util.getC_width(context, 
						page_width, page_height);	
				this.page_width_forscreen = float_c_width[0];
				this.page_height_forscreen = float_c_width[1];
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL);
				// This path paints on mbgcanvas instead of mcanvas.
				mbgcanvas.drawRect(new Rect(0, 0, mbgcanvas.getWidth(), mbgcanvas.getHeight()), paint);
			     
				Rect dst = new Rect(0, 0, (int)page_width_forscreen,(int)page_height_forscreen);
				
				mbgcanvas.drawBitmap(pagebgg, new Rect(0, 0, pagebgg.getWidth(),
						pagebgg.getHeight()), dst , mDrawpaint);
				
				Log.d("drawBmpPoint ", " drawBmpPoint " +page_width+"  "+page_height+"  "+
						page_width_forscreen+"  "+page_height_forscreen+"  "+pagebgg.getWidth()+"  "+pagebgg.getHeight());   
			}else{
				Paper mpaper = new Paper(pagetype);
				page_width = mpaper.getWidth();
				page_height = mpaper.getHeight();
				int[] wid_hei = Util.getBmpsize(page_width, page_height);
				bmp_width = wid_hei[0];
				bmp_height = wid_hei[1];
				float[] float_c_width = Util.getC_width(context, 
						page_width, page_height);	
				this.page_width_forscreen = float_c_width[0];
				this.page_height_forscreen = float_c_width[1];
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL);
				mbgcanvas.drawRect(new Rect(0, 0, mbgcanvas.getWidth(), mbgcanvas.getHeight()), paint);
				
				Log.d("drawBmpPoint ", " drawBmpPoint @@@@  " +page_width+"  "+page_height+"  "+
						page_width_forscreen+"  "+page_height_forscreen);
			}
			this.isLoaded = true;
			this.primaryW = this.page_width_forscreen;
			this.primaryH =  this.page_height_forscreen;
		}
		
		float width_dangliangbi = pointdata.get_x()/page_width;
		float height_dangliangbi = pointdata.get_y()/page_height;
		Log.d("onDraw ", "height_dangliangbi  "+width_dangliangbi+"  "+height_dangliangbi);
		float last_width_dangliangbi; 
		float last_height_dangliangbi; 
		float mpenwidth =StrokeWidth * zoomratio ;
		mDrawpaint.setColor(mcolor);
		Log.d("initDraw ", " textSpeedTime @@@ ### ##"+mcolor); 
		mDrawpaint.setStrokeWidth(mpenwidth);
		// Joins points with lastbgpoint, separate from the foreground stroke state.
		if(lastbgpoint==null||pointdata.isStroke_start()){
			last_width_dangliangbi = width_dangliangbi;
			last_height_dangliangbi = height_dangliangbi;
			lastbgpoint = pointdata;
		}else{
			last_width_dangliangbi = lastbgpoint.get_x()/page_width;
			last_height_dangliangbi = lastbgpoint.get_y()/page_height;
		}
		mpenwidth = PENWIDTH_MIN + StrokeWidth * zoomratio + thickness;
		mDrawpaint.setStrokeWidth(mpenwidth);
		lastbgpoint = pointdata;
		// Draws straight onto mbgcanvas and does not request a redraw, so the caller decides when
		// the view refreshes.
		mbgcanvas.drawLine(width_dangliangbi *page_width_forscreen, height_dangliangbi * page_height_forscreen, 
				last_width_dangliangbi *page_width_forscreen, last_height_dangliangbi * page_height_forscreen, mDrawpaint);
	}
	
	/**
	 * All foreground segments go through here onto mcanvas.
	 */
	public void drawline(float a,float b, float c, float d, Paint mDrawpaint) {
		mcanvas.drawLine(a, b, c, d, mDrawpaint);
	}

	/**
	 * Repaints the current page on mcanvas, covering its ink; because getPageBitmap checks the
	 * cache first, a stored snapshot for this page is shown when one exists. The bitmap sizes and
	 * last points are not changed.
	 */
	public void cleanCanvas(){
		pagebg = getPageBitmap(getContext(), pagetype + "", pageid + "");
		// For paper type 2 with no image of its own, side 1401 of type 2 is used instead.
		if(pagebg==null&&pagetype==2){
			pagebg = getPageBitmap(getContext(), 2 + "", 1401 + "");
		}  
		if(pagebg!=null){
			float[] widandhei = Util.getBitmapdpisize(pagebg);
			page_width = widandhei[0];
			page_height = widandhei[1];	     
			float[] float_c_width = Util.getC_width(context, 
					page_width, page_height);	
			this.page_width_forscreen = float_c_width[0];
			this.page_height_forscreen = float_c_width[1];
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			mcanvas.drawRect(new Rect(0, 0, mcanvas.getWidth(), mcanvas.getHeight()), paint);
		     
			Rect dst = new Rect(0, 0, (int)page_width_forscreen,(int)page_height_forscreen);
			
			mcanvas.drawBitmap(pagebg, new Rect(0, 0, pagebg.getWidth(),
					pagebg.getHeight()), dst , mDrawpaint);
		}else{
			// With no image, the page size comes from Paper and the canvas is left white.
			Paper mpaper = new Paper(pagetype);
			page_width = mpaper.getWidth();
			page_height = mpaper.getHeight();
			float[] float_c_width = Util.getC_width(context, 
					page_width, page_height);	
			this.page_width_forscreen = float_c_width[0];
			this.page_height_forscreen = float_c_width[1];
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			mcanvas.drawRect(new Rect(0, 0, mcanvas.getWidth(), mcanvas.getHeight()), paint);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing itself is left to ZoomView.
		Log.d("onDraw ", "normalview  "); 
		
		super.onDraw(canvas);
	}
}
