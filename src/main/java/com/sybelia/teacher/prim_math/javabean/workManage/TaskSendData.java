package com.sybelia.teacher.prim_math.javabean.workManage;

/**
 * One entry of a TaskSendList (nothing fills or reads its fields yet).
 */
public class TaskSendData {
}
