package com.sybelia.teacher.mid_math.javabean;

import com.sybelia.teacher.javabean.test.Answer;

/**
 * The mid-math name of the answer bean: the same fields as test.Answer.
 */
public class AnswerMid extends Answer {
}
