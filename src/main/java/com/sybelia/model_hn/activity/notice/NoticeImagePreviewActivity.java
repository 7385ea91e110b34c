/*
 * Shows a list of image paths from the starting intent as a swipeable full-screen gallery with a
 * loading dialog on top. initView shows the dialog, reads the "imageList" and "position" extras
 * and builds the banner, which then asks MyLoader to fill each page. Every load attempt dismisses
 * the same dialog, whether it succeeds, fails or is skipped, so the first page that finishes
 * removes it. Tapping any page closes the activity, and onDestroy dismisses the dialog if it is
 * still up.
 */
package com.sybelia.model_hn.activity.notice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sybelia.model_hn.R;
import com.sybelia.model_lib.base.BaseActivity;
import com.sybelia.model_lib.tools.Util;
import com.sybelia.model_lib.view.Loading_view;
import com.sybelia.model_lib.view.banner.BigBanner;
import com.sybelia.model_lib.view.banner.Transformer;
import com.sybelia.model_lib.view.banner.listener.OnBannerListener;
import com.sybelia.model_lib.view.banner.loader.ScaleImageLoader;
import com.sybelia.model_lib.view.banner.view.ScaleMoveImageViewer;

import java.util.ArrayList;

public class NoticeImagePreviewActivity extends BaseActivity implements OnBannerListener
{
    /**
     * Index of the image to open on, taken from the intent; 0 when the extra is absent.
     */
    int position;
    /**
     * Image paths from the intent; initBannerView calls size() on it, so the intent must carry
     * "imageList" or setup fails.
     */
    private ArrayList<String> list_path;
    /**
     * Shared by initView, every MyLoader callback and onDestroy, which all dismiss it.
     */
    private Loading_view loading_view;

    @Override
    public int setLayoutId() {
        return R.layout.activity_notice_image_preview;
    }

    @Override
    public void initView() {
        Util.setBarColor(NoticeImagePreviewActivity.this, R.color.black);
        loading_view = new Loading_view(NoticeImagePreviewActivity.this, com.sybelia.model_lib.R.style.CustomDialog);
        loading_view.show();
        // Unchecked cast: the extra must have been put as a serializable ArrayList of String
        // paths.
        list_path = (ArrayList<String>) getIntent().getSerializableExtra("imageList");
        //列表的此图片索引
        position = getIntent().getIntExtra("position", 0);
        initBannerView();
    }

    private void initBannerView() {
        // The banner start page is the intent index plus one, so position 0 becomes
        // setCurrentItem(1) and position 3 becomes 4.
        BigBanner banner = findViewById(R.id.banner);
        //设置标题集合
        ArrayList<String> bannerTitles = new ArrayList<>();//没用但要设置
        // One empty title per image keeps the title list the same length as the image list.
        for (int i = 0; i < list_path.size(); i++)
            bannerTitles.add("");
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new MyLoader());
        //设置图片集合
        banner.setImages(list_path);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(bannerTitles);
        //设置当前页
        banner.setCurrentItem(position + 1);
        //关闭自动轮播
        banner.isAutoPlay(false);
        //设置预加载页面数（能预加载多少张图片）
        banner.setOffscreenPageLimit(list_path.size());
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6)
                //设置点击事件
                .setOnBannerListener(this)
                //启动轮播图
                .start();
    }

    /**
     * Nothing to load here; all setup happens in initView.
     */
    @Override
    public void initData() {

    }

    /**
     * The tapped page index is ignored; any tap closes the preview.
     */
    @Override
    public void OnBannerClick(int position) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog may still be showing if no image finished loading, so it is dismissed here so
        // it does not outlive the activity.
        if (loading_view != null) {
            loading_view.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Loads each page's path with Glide, through Util.buildGlideUrl, into the page's zoomable
     * viewer.
     */
    private class MyLoader extends ScaleImageLoader {
        @Override
        public void displayImage(Context context, Object path, View view) {
            // Each page view must contain a ScaleMoveImageViewer with id img, otherwise the cast
            // or the later setImageDrawable fails.
            final ScaleMoveImageViewer imageView = (ScaleMoveImageViewer) view.findViewById(R.id.img);
            // With a null context nothing is loaded, and the loading dialog is dismissed.
            if (context != null) {
                // The path is cast to String because the banner was given list_path; a custom
                // target is used so the dialog can be dismissed when the drawable arrives.
                Glide.with(context).load(Util.buildGlideUrl((String) path)).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(glideDrawable);
                        // Any page that loads dismisses the dialog; later calls find it already
                        // dismissed.
                        loading_view.dismiss();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A failed load leaves the page empty but still dismisses the dialog, so
                        // it cannot stay up on a broken path.
                        loading_view.dismiss();
                    }
                });

            } else {
                loading_view.dismiss();
            }
        }
    }
}
