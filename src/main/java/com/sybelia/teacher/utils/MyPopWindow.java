/*
 * Subclasses PopupWindow without adding or overriding anything, so it behaves exactly like
 * PopupWindow.
 */
package com.sybelia.teacher.utils;

import android.widget.PopupWindow;

public class MyPopWindow extends PopupWindow {
}
