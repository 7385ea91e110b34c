// Stand-in for BottomNavigationViewEx: material's BottomNavigationView with the label, shifting and animation switches the app uses.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Off: the checked and unchecked labels get the same size, so a checked item does not grow. */
    public void enableAnimation(boolean enable) {
        List<TextView> labels = labels(this, new ArrayList<>());
        if (!enable && !labels.isEmpty()) {
            float size = labels.get(0).getTextSize();
            for (TextView label : labels) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    /** Off: every item shows its label, not only the checked one. */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /** Off: the checked item's icon and label do not move sideways. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** Sets both labels of every item, in sp. */
    public void setTextSize(float sp) {
        for (TextView label : labels(this, new ArrayList<>())) {
            label.setTextSize(sp);
        }
    }

    private static List<TextView> labels(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labels(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
