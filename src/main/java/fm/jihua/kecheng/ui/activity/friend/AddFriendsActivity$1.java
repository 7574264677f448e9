package fm.jihua.kecheng.ui.activity.friend;

import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;

class AddFriendsActivity$1 implements CommonAutoLoadMoreAdapter.LoadMoreCallback {
    final AddFriendsActivity activity;

    AddFriendsActivity$1(AddFriendsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoadMore()
    {
        // Every load-more request fetches the whole recommendation list again. The reply comes
        // back through deliver.
        this.activity.dataAdapter.loadRecommendFriends();
    }
}
