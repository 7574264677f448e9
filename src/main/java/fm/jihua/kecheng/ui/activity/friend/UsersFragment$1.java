package fm.jihua.kecheng.ui.activity.friend;

import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;

class UsersFragment$1 implements CommonAutoLoadMoreAdapter.LoadMoreCallback {
    final UsersFragment fragment;

    UsersFragment$1(UsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.provider.fetchPage();
    }
}
