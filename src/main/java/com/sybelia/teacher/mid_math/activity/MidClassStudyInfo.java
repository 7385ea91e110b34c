package com.sybelia.teacher.mid_math.activity;

import com.sybelia.teacher.mid_math.util.MathMidUrls;
import com.sybelia.teacher.prim_math.activity.ClassStudyInfo;

/**
 * The junior-school class situation: ClassStudyInfo on the math2 paths.
 */
public class MidClassStudyInfo extends ClassStudyInfo {
    @Override
    protected String situationUrl() {
        return MathMidUrls.GET_SITUATION_INTERF;
    }
}
