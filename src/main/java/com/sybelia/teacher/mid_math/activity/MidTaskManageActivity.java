package com.sybelia.teacher.mid_math.activity;

import com.sybelia.teacher.mid_math.util.MathMidUrls;
import com.sybelia.teacher.prim_math.activity.TaskManageActivity;

/**
 * The junior-school homework list: TaskManageActivity on the math2 paths.
 */
public class MidTaskManageActivity extends TaskManageActivity {
    @Override
    protected String taskListUrl() {
        return MathMidUrls.GET_TASK_LIST_INTERF;
    }
}
