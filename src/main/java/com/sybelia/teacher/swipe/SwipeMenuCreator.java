/*
 * Callback that receives a SwipeMenu through create.
 */
package com.sybelia.teacher.swipe;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
