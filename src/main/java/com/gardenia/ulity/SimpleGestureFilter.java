package com.gardenia.ulity;

/**
 * The swipe filter of a screen; screens only hold one as a field.
 */
public class SimpleGestureFilter {
}
