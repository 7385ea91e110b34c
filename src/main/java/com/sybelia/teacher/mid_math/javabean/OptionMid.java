package com.sybelia.teacher.mid_math.javabean;

import com.sybelia.teacher.javabean.test.Option;

/**
 * The mid-math name of the option bean: the same fields as test.Option.
 */
public class OptionMid extends Option {
}
