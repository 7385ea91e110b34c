package com.sybelia.teacher.mid_math.activity;

import com.sybelia.teacher.mid_math.util.MathMidUrls;
import com.sybelia.teacher.prim_math.activity.ChapterListActivity;

/**
 * The junior-school chapter list: ChapterListActivity on the math2 catalog paths.
 */
public class MidChapterListActivity extends ChapterListActivity {
    @Override
    protected String catalogUrl(boolean lecture) {
        return lecture ? MathMidUrls.GET_CATALOG_INTERF : MathMidUrls.GET_WORKBOOK_CATALOG_INTERF;
    }
}
