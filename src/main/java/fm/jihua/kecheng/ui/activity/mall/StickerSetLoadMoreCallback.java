/*
 * Hands each load-more request from CommonAutoLoadMoreAdapter to the sticker-set fragment's
 * loadMore.
 */
package fm.jihua.kecheng.ui.activity.mall;

import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;

class StickerSetLoadMoreCallback implements CommonAutoLoadMoreAdapter.LoadMoreCallback {
    private final MallStickerSetFragment fragment;
    public StickerSetLoadMoreCallback(MallStickerSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.loadMore();
    }
}
