package com.sybelia.model_lib.view.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page animations for BigBanner.setBannerAnimation; Default is the plain slide.
 */
public class Transformer implements ViewPager.PageTransformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = Transformer.class;

    @Override
    public void transformPage(View page, float position) {
    }
}
