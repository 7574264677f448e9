package fm.jihua.kecheng.ui.activity.secretpost;

import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;

class BBSBaseListFragment$2 implements CommonAutoLoadMoreAdapter.LoadMoreCallback {
    final BBSBaseListFragment fragment;

    BBSBaseListFragment$2(BBSBaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        // With currentPage 0 this asks for page 1 with cleanAll true. Later pages append.
        int page = fragment.currentPage + 1;
        fragment.loadPage(page, page == 1);
    }
}
