// Stands in for the Aspsine SwipeToLoadLayout library (not served by Maven Central): header/footer state callbacks.
package com.aspsine.swipetoloadlayout;

/**
 * Told by SwipeToLoadLayout how a swipe goes, in the order onPrepare, onMove..., onRelease,
 * (refresh or load-more), onComplete, onReset.
 */
public interface SwipeTrigger {
    /** A swipe begins to show this view. */
    void onPrepare();

    /** The view is pulled out y pixels; isComplete is true once it may trigger; automatic while it slides by itself. */
    void onMove(int y, boolean isComplete, boolean automatic);

    /** The finger is lifted far enough to trigger. */
    void onRelease();

    /** The refresh or load-more finished. */
    void onComplete();

    /** The view is hidden again. */
    void onReset();
}
