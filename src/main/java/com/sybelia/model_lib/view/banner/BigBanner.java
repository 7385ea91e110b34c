/*
 * Banner variant whose pages inflate banner_scale_page into the pager and hand the whole page to a
 * ScaleImageLoader to fill, plus a way to set a page transformer.
 */
package com.sybelia.model_lib.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sybelia.model_lib.R;
import com.sybelia.model_lib.view.banner.loader.ScaleImageLoader;

/**
 * Full-screen Banner whose pages hold a zoomable image (layout banner_scale_page) and can animate.
 */
public class BigBanner extends Banner {
    private ScaleImageLoader scaleImageLoader;

    public BigBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads rather than overrides Banner.setImageLoader; this loader must be set before
     * start(), since createPage here uses only it.
     */
    public BigBanner setImageLoader(ScaleImageLoader loader) {
        scaleImageLoader = loader;
        return this;
    }

    public BigBanner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // The transformer class needs a public no-argument constructor; reflection failures
            // become IllegalArgumentException.
            pager.setPageTransformer(true, transformer.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    protected View createPage(int index) {
        View page = LayoutInflater.from(getContext()).inflate(R.layout.banner_scale_page, pager, false);
        scaleImageLoader.displayImage(getContext(), images.get(index), page);
        return page;
    }
}
