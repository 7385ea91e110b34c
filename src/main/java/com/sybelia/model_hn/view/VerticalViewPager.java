/*
 * Turns a standard ViewPager's horizontal paging into vertical paging once setVertical(true) is
 * called. A page transformer moves each page from the side to above or below. Every touch event is
 * remapped so that the pager's horizontal drag logic reads vertical finger motion. When vertical
 * is false, each touch method passes straight to ViewPager.
 */
package com.sybelia.model_hn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that, when vertical, pages by swiping up and down: pages are drawn turned and the
 * touch axes swapped.
 */
public class VerticalViewPager extends ViewPager {
    private boolean vertical;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        // The first argument, true, reverses the pager's drawing order; passing null as the
        // transformer removes any earlier one.
        setPageTransformer(true, vertical ? new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the pager's own sideways offset and places the page that many heights
                // away instead, so position 1 sits one full height below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        } : null);
        // Runs whichever way vertical is set, so overscroll stays off in both orientations.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swap(MotionEvent ev) {
        float w = getWidth(), h = getHeight();
        // Maps y onto the width and x onto the height, scaled by the view's size. On a 1080 by
        // 1920 view, (270, 1440) becomes (810, 480), and a second call restores (270, 1440).
        ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!vertical) return super.onInterceptTouchEvent(ev);
        boolean intercepted = super.onInterceptTouchEvent(swap(ev));
        // Swaps back after the pager has looked, so an event that goes on to a child arrives with
        // its real coordinates. onTouchEvent does not swap back.
        swap(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(vertical ? swap(ev) : ev);
    }
}
