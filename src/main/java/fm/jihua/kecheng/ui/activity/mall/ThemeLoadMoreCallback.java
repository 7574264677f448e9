/*
 * Hands each load-more request from CommonAutoLoadMoreAdapter to the theme fragment's loadMore.
 */
package fm.jihua.kecheng.ui.activity.mall;

import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;

public class ThemeLoadMoreCallback implements CommonAutoLoadMoreAdapter.LoadMoreCallback {
    private final MallThemeFragment fragment;

    public ThemeLoadMoreCallback(MallThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.loadMore();
    }
}
