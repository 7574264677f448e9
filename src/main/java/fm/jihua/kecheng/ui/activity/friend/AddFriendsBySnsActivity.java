/*
 * Lists friends from an SNS source page by page, with category 0 titled as the Sina Weibo case.
 * onCreate binds views and extras, creates SnsFriendsProvider, and wraps an
 * AddFriendBySnsListAdapter in a CommonAutoLoadMoreAdapter whose load-more hook calls
 * provider.loadMore. Each page comes back through onFriendsLoaded, which fills the users list that
 * the row adapter reads.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.f2prateek.dart.Dart;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.view.BiasHintView;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsBySnsActivity extends BaseActivity implements SnsFriendsProvider.SnsFriendsCallback {

    // Views are bound by AddFriendsBySnsActivity$$ViewInjector
    ListView listView;

    BiasHintView emptyView;

    // Required extra "category", bound by AddFriendsBySnsActivity$$ExtraInjector
    int category;

    /**
     * Handed to the row adapter through setItems and changed in place by onFriendsLoaded, which
     * then notifies the load-more adapter.
     */
    private final List<UserWrapper> users = new ArrayList<>();
    SnsFriendsProvider provider;
    CommonAutoLoadMoreAdapter loadMoreAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_add_friend_by_weibo);
        // View binding must follow the layout setup so that lv_list and empty_view exist, and
        // Dart.inject must run before category is read below.
        ButterKnife.inject(this);
        Dart.inject(this);

        findViewById(R.id.btn_fab).setVisibility(View.GONE);

        if (category == 0) {
            setTitle("新浪微博好友");
        }
        provider = new SnsFriendsProvider(this, category, this);

        AddFriendBySnsListAdapter adapter = new AddFriendBySnsListAdapter(this);
        adapter.setItems(users);
        loadMoreAdapter = new CommonAutoLoadMoreAdapter(adapter,
                new CommonAutoLoadMoreAdapter.LoadMoreCallback() {
                    @Override
                    public void onLoadMore() {
                        provider.loadMore();
                    }
                });
        listView.setAdapter(loadMoreAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Object o = parent.getAdapter().getItem(pos);
                // Items come from the wrapping adapter, so any non-UserWrapper item is ignored,
                // and SNS-only entries without a User open no profile.
                if (o != null && o instanceof UserWrapper) {
                    UserWrapper userWrapper = (UserWrapper) o;
                    if (userWrapper.getUser() != null) {
                        RouteHelper.openProfile(AddFriendsBySnsActivity.this, userWrapper.getUser());
                    }
                }
            }
        });
        loadMoreAdapter.startLoading();
    }

    @Override
    public void onFriendsLoaded(boolean success, List<UserWrapper> friends, int page, int totalPageCount) {
        // Page 1 replaces the list and later pages append to it. When page equals totalPageCount,
        // for example page 3 of 3, onAllLoaded ends loading; otherwise onLoadComplete allows the
        // next load. A failed load changes nothing.
        if (success) {
            if (page == 1) {
                users.clear();
            }
            users.addAll(friends);
            loadMoreAdapter.notifyDataSetChanged();
            if (page == totalPageCount) {
                loadMoreAdapter.onAllLoaded();
            }else {
                loadMoreAdapter.onLoadComplete();
            }
        }
    }
}
