package com.sybelia.model_common.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose groups open and close with a short fade of their children. It shows all of
 * its rows (it sits inside a scrolling list), so it measures to its full height.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final int DURATION = 200;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        if (getExpandableListAdapter() instanceof AnimatedExpandableListAdapter) {
            ((AnimatedExpandableListAdapter) getExpandableListAdapter()).fadeInGroup = groupPos;
        }
        return expandGroup(groupPos);
    }

    /**
     * Fades out the group's visible children, then collapses it.
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        for (int i = 0; i < getChildCount(); i++) {
            long pos = getExpandableListPosition(getFirstVisiblePosition() + i);
            if (getPackedPositionType(pos) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(pos) == groupPos) {
                getChildAt(i).startAnimation(fade(1, 0));
            }
        }
        postDelayed(() -> collapseGroup(groupPos), DURATION);
        return true;
    }

    private static AlphaAnimation fade(float from, float to) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(DURATION);
        return animation;
    }

    /**
     * Adapter for this list: subclasses give their children through getRealChildrenCount and
     * getRealChildView; children of a group being expanded fade in.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private int fadeInGroup = -1;

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == fadeInGroup) {
                view.startAnimation(fade(0, 1));
                if (isLastChild) {
                    fadeInGroup = -1;
                }
            }
            return view;
        }
    }
}
