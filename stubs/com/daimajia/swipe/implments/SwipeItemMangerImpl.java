// Stands in for daimajia AndroidSwipeLayout 1.1.x (Maven Central only serves 1.2.0, which lacks this class): list swipe modes.
package com.daimajia.swipe.implments;

/**
 * Keeps the open state of swipe rows in a list.
 */
public class SwipeItemMangerImpl {
    /** Single: one row may be open at a time. Multiple: any number. */
    public enum Mode {
        Single, Multiple
    }
}
