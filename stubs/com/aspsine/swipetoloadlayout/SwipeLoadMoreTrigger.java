// Stands in for the Aspsine SwipeToLoadLayout library (not served by Maven Central): load-more footer callback.
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    /** The layout starts loading more. */
    void onLoadMore();
}
