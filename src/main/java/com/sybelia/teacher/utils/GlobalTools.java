package com.sybelia.teacher.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.sybelia.teacher.set.Javabean.Book.GradeListBean;
import com.sybelia.teacher.set.Javabean.register.GradeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers shared by the older screens.
 */
public class GlobalTools {

    /** Shows the server's message, when there is one. */
    public static void setTaost(String msg, Context context) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void setMessage(Context context, String msg) {
        setTaost(msg, context);
    }

    /** The name of a question's display type: 1 single choice, 2 multiple choice, 3 worked answer. */
    public static String getType(String display) {
        switch (display) {
            case "1":
                return "单选题";
            case "2":
                return "多选题";
            case "3":
                return "解答题";
            default:
                return "";
        }
    }

    /** A background that shows one image per button state. */
    public static Drawable newSelector(Context context, int idNormal, int idPressed, int idFocused, int idUnable) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, context.getResources().getDrawable(idPressed));
        bg.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, context.getResources().getDrawable(idFocused));
        bg.addState(new int[]{android.R.attr.state_enabled}, context.getResources().getDrawable(idNormal));
        bg.addState(new int[]{}, context.getResources().getDrawable(idUnable));
        return bg;
    }

    /** The grade names of a school's departments, in order, e.g. 一年级 … 六年级, 七年级 … */
    public static String[] JudgeGradeData(Context context, List<GradeBean> gradeBeans) {
        List<String> names = new ArrayList<>();
        for (GradeBean dept : gradeBeans) {
            for (GradeListBean grade : dept.getGrade_list()) {
                names.add(grade.getName());
            }
        }
        return names.toArray(new String[0]);
    }
}
