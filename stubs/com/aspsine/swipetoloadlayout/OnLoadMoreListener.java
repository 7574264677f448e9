// Stands in for the Aspsine SwipeToLoadLayout library (not served by Maven Central): load-more callback.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
