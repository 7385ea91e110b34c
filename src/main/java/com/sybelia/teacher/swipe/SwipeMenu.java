package com.sybelia.teacher.swipe;

/**
 * The menu a SwipeMenuCreator fills for one swiped row (no caller adds items yet).
 */
public class SwipeMenu {
}
