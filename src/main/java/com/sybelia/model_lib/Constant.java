package com.sybelia.model_lib;

/** Flags the smart-pen screens share. */
public class Constant {
    /** Set while the "tap the student's identity code" prompt is up; the pen home clears it. */
    public static int toask_flag = 0;
    /** Whether the marking screen is drawing the pen's points; it clears this on leaving. */
    public static boolean isdrawshow = false;
}
