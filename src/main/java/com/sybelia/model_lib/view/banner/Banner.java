/*
 * Runs a ViewPager with images.size() + 2 pages and a row of dots: realPosition maps pager items
 * to image indices, and when scrolling settles on a copy page the listener jumps silently to its
 * real twin, so swiping past either end wraps. Most setters only store options; start() builds
 * dots and adapter, shows currentItem and schedules next, which advances one page every delayTime
 * ms while there are at least two images.
 */
package com.sybelia.model_lib.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sybelia.model_lib.view.banner.listener.OnBannerListener;
import com.sybelia.model_lib.view.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: pages loop (an extra copy of the last page before the first and of the first
 * after the last, so pager item n + 1 shows image n), optional auto play, dot indicator, and a
 * click listener told the image's index.
 */
public class Banner extends FrameLayout {
    /**
     * Protected so BigBanner can set a page transformer and inflate pages into it.
     */
    protected final ViewPager pager;
    private final LinearLayout indicator;
    protected List<Object> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private boolean autoPlay = true;
    private int bannerStyle = 1;
    private int currentItem = 1;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one image there is nothing to advance to, so the chain stops rescheduling.
            if (images.size() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                // start() and onDetachedFromWindow remove pending runs, so starting again does not
                // add a second chain.
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dots follow the image index, so a copy page lights the same dot as its original.
                showDot(realPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int count = images.size();
                if (state == ViewPager.SCROLL_STATE_IDLE && count > 0) {
                    // Example with 3 images (items 0–4): settling on item 0, a copy of image 2,
                    // jumps to item 3, and settling on item 4 jumps to item 1; no animation, so
                    // the swap is not seen.
                    if (pager.getCurrentItem() == 0) pager.setCurrentItem(count, false);
                    else if (pager.getCurrentItem() == count + 1) pager.setCurrentItem(1, false);
                }
            }
        });
    }

    /** 0 no indicator, else dots. */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        // Copies the list, so later changes to the caller's list have no effect until images are
        // set again.
        this.images = new ArrayList<>(images);
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** Gravity of the dots along the bottom (Gravity constants, 6 = center as in the old API). */
    public Banner setIndicatorGravity(int gravity) {
        // Only 5 and 7 are recognised, as start and end; every other value centres the dots.
        int g = gravity == 5 ? Gravity.START : gravity == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | g;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** The pager item to show first: image n is item n + 1. */
    public Banner setCurrentItem(int item) {
        currentItem = item;
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
        return this;
    }

    public List<String> getTitles() {
        return titles;
    }

    /** Builds the pages from the images set and starts auto play. */
    public Banner start() {
        removeCallbacks(next);
        indicator.removeAllViews();
        if (bannerStyle != 0 && images.size() > 1) {
            int size = (int) (8 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < images.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                // Each 8dp dot has half its size of margin at each side and a full size above and
                // below.
                lp.setMargins(size / 2, size, size / 2, size);
                indicator.addView(dot, lp);
            }
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // No images give no pages; otherwise two extra pages hold the wrap copies.
                return images.isEmpty() ? 0 : images.size() + 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Clicks report the image index, so a copy page reports the same index as its
                // original.
                final int real = realPosition(position);
                View page = createPage(real);
                page.setOnClickListener(v -> {
                    if (listener != null) listener.OnBannerClick(real);
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Clamps currentItem to items 0 to size + 1; with no images the pager shows item 0.
        pager.setCurrentItem(Math.max(0, Math.min(currentItem, images.size() + 1)), false);
        showDot(realPosition(pager.getCurrentItem()));
        if (autoPlay) postDelayed(next, delayTime);
        return this;
    }

    /** The view of image index (a plain image filled by the ImageLoader). */
    protected View createPage(int index) {
        // setImageLoader must be called before start(), since pages are built here.
        android.widget.ImageView imageView = imageLoader.createImageView(getContext());
        imageLoader.displayImage(getContext(), images.get(index), imageView);
        return imageView;
    }

    public int getCurrentImage() {
        return realPosition(pager.getCurrentItem());
    }

    private int realPosition(int item) {
        int count = images.size();
        // Item 1 maps to image 0, and adding count before the second modulo fixes negatives, e.g.
        // with 3 images item 0 gives ((-1 % 3) + 3) % 3 = 2 and item 4 gives 0.
        return count == 0 ? 0 : ((item - 1) % count + count) % count;
    }

    private void showDot(int index) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // A fresh oval per dot: white for the current image, half-transparent black otherwise.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? 0xFFFFFFFF : 0x80000000);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels auto play so no page change is posted after the view leaves the window.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
