/*
 * Second stage of a sticker-set load-more request: it runs from the list view's queue and stops
 * the fragment's load-more adapter.
 */
package fm.jihua.kecheng.ui.activity.mall;

class StickerSetRefreshPostTask implements Runnable {
    final StickerSetRefreshTask outer;

    public StickerSetRefreshPostTask(StickerSetRefreshTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.fragment.loadMoreAdapter.stopLoadMore();
    }
}
