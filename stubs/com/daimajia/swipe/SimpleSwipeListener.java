// Stands in for daimajia AndroidSwipeLayout 1.1.x (Maven Central only serves 1.2.0): listener with empty callbacks.
package com.daimajia.swipe;

/**
 * A SwipeLayout.SwipeListener that does nothing; override the callbacks needed.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onStartOpen(SwipeLayout layout) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onStartClose(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
    }
}
