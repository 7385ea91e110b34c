package com.sybelia.teacher.mid_math.util;

/**
 * Paths of the junior-school math API: the math2 twins of utils.Constant's math paths.
 */
public class MathMidUrls {
    public static final String GET_SITUATION_INTERF = "/tea/math2/class/";// 老师课堂Tab
    public static final String GET_CATALOG_INTERF = "/tea/math2/catalog/";// 获取课标目录
    public static final String GET_WORKBOOK_CATALOG_INTERF = "/tea/math2/workbook/catalog/";// 获取练习册目录
    public static final String GET_TASK_LIST_INTERF = "/tea/math2/task/list/?";// 获取发布任务列表
    public static final String GET_TASK_ANALY_QUESTION = "/tea/math2/task/question/";// 任务统计分析——习题解析
}
