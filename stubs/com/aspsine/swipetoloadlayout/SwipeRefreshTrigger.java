// Stands in for the Aspsine SwipeToLoadLayout library (not served by Maven Central): refresh header callback.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    /** The layout starts refreshing. */
    void onRefresh();
}
