package fm.jihua.kecheng.ui.activity.friend;

import android.text.TextUtils;

import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;

class AddFriendsBySearchActivity$1
        implements CommonAutoLoadMoreAdapter.LoadMoreCallback
{
    final AddFriendsBySearchActivity activity;

    AddFriendsBySearchActivity$1(AddFriendsBySearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLoadMore()
    {
        // Skips the request while the box is empty. Otherwise it asks for the page after the last
        // one delivered, e.g. page 1 after a reset.
        if (!TextUtils.isEmpty(this.activity.searchBox.getText().toString()))
            this.activity.searchUsers(1 + this.activity.pageIndex);
    }
}
