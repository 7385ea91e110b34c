/*
 * Comparator for a class's student list: students are grouped by getAlpha(), with "#" after every
 * letter, and within a group compared element by element on getArray().
 */
package com.sybelia.model_lib.tools.pinyin;

import com.sybelia.model_lib.bean.ClassManageDetailResultBean;

import java.util.Comparator;

/**
 * Orders students by first letter (A–Z, "#" last), then by the pinyin of their names.
 */
public class SortUtil implements Comparator<ClassManageDetailResultBean.StudentBean> {
    @Override
    public int compare(ClassManageDetailResultBean.StudentBean a, ClassManageDetailResultBean.StudentBean b) {
        if (!a.getAlpha().equals(b.getAlpha())) {
            if ("#".equals(a.getAlpha())) return 1;
            if ("#".equals(b.getAlpha())) return -1;
            return a.getAlpha().compareTo(b.getAlpha());
        }
        String[] x = a.getArray(), y = b.getArray();
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int c = x[i].compareTo(y[i]);
            if (c != 0) return c;
        }
        // When one array is a prefix of the other, the shorter sorts first, e.g. lengths 1 and 2
        // give -1.
        return x.length - y.length;
    }
}
