/*
 * Second stage of a theme load-more request: it runs from the list view's queue and stops the
 * fragment's load-more adapter.
 */
package fm.jihua.kecheng.ui.activity.mall;

class ThemeRefreshPostTask implements Runnable {
    final ThemeRefreshTask outer;

    public ThemeRefreshPostTask(ThemeRefreshTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.fragment.loadMoreAdapter.stopLoadMore();
    }
}
