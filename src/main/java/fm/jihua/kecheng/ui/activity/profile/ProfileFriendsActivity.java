/*
 * Shows the paged friend list of the user passed in the intent. onCreate binds the list, then
 * initActionBar reads the user and builds the data adapter, the list adapter and an auto-load-more
 * wrapper. initViews wires pull-to-refresh and row clicks, and the first page is then requested.
 * Replies with code 152 reach handleUsersResult, which treats edgeId as a cursor. A blank cursor
 * replaces the list, and otherwise new users are appended after removing older copies. The list
 * adapter holds the same users list, so changes to it show after notifyDataSetChanged.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.profile.UsersPagingResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.friend.BaseFriendListAdapter;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ProfileFriendsActivity extends BaseActivity implements DataCallback {
    /**
     * Paging cursor taken from the last successful reply's edge_id. A blank value makes the next
     * successful reply clear the list.
     */
    String edgeId;

    protected CommonAutoLoadMoreAdapter loadMoreAdapter;
    boolean hasNext;

    PullToRefreshListView listView;

    private MyListAdapter listAdapter;

    private CommonDataAdapter dataAdapter;

    /**
     * Shared with listAdapter through setItems. It is changed in place and, being final, never
     * replaced.
     */
    private final ArrayList<User> users = new ArrayList<User>();

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_profile_friends);

        ButterKnife.inject(this);

        initActionBar();
        initActionBar();
        initViews();
        // The first request passes the cursor before any reply has set it, with firstPage true.
        loadFriends(edgeId, true);
    }

    private void initActionBar() {
        user = (User) getIntent().getSerializableExtra("USER");

        dataAdapter = new CommonDataAdapter(this, this);

        listAdapter = new MyListAdapter(this);
        listAdapter.setItems(users);
        loadMoreAdapter = new CommonAutoLoadMoreAdapter(listAdapter, new CommonAutoLoadMoreAdapter.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // Load-more continues from the cursor left by the last successful reply.
                loadFriends(edgeId, false);
            }
        });
    }

    private void initViews() {
        setTitle(user.name + "的好友");

        listView.setShowLastUpdateTime(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the cursor here makes handleUsersResult clear the list when the reply
                // arrives.
                edgeId = "";
                loadFriends(edgeId, false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                // Only rows whose item is a User with a non-empty id open a profile. Any other
                // item is ignored.
                if (obj != null && obj instanceof User && !TextUtils.isEmpty(((User) obj).id)) {
                    RouteHelper.openProfileById(ProfileFriendsActivity.this, ((User) obj).id);
                }
            }
        });

        listView.setAdapter(loadMoreAdapter);
    }

    protected void handleUsersResult(UsersPagingResult result) {
        if (result != null) {
            AppLogger.logInfo(result.toString());
        }

        if (result != null && result.success) {
            // This is tested before edgeId is overwritten below, so it reflects the cursor used
            // for the request, which is blank after a refresh.
            if (CommonUtils.isEmpty(edgeId)) {
                // clear
                users.clear();
            }

            edgeId = result.edge_id;
            hasNext = result.has_next;

            // For example, if users holds ids a, b, c and the page brings c and d, the old c is
            // removed, then c and d are appended, giving a, b, c, d. Walking backward keeps the
            // remaining indexes valid while removing.
            if (result.users.length > 0 && users.size() > 0) {
                // 去重逻辑
                Map<String, User> tmp_users = new HashMap<String, User>();
                for (User _user : result.users) {
                    tmp_users.put(_user.id, _user);
                }

                for (int i = users.size() - 1; i >= 0; i--) {
                    // 判断重复
                    String tmp_id = users.get(i).id;
                    User _user_tmp = tmp_users.get(tmp_id);
                    if (_user_tmp != null) {
                        // 有重复的内容，则移除
                        users.remove(i);
                    }
                }
            }

            users.addAll(Arrays.asList(result.users));

            loadMoreAdapter.notifyDataSetChanged();

            // With no next page the footer shows the end marker. Otherwise it returns to ready for
            // the next load-more.
            if (!hasNext) {
                loadMoreAdapter.showNoMore();
            } else {
                loadMoreAdapter.finishLoading();
            }
        } else if (result != null && !result.finished) {
            loadMoreAdapter.finishLoading();
        } else {
            Hint.showRes(this, R.string.hint_fail_to_load);
            loadMoreAdapter.showLoadFailed();
        }

        // The pull-to-refresh indicator is stopped in every branch.
        listView.onRefreshComplete();
    }


    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            // Other message codes are ignored.
            case 152:
                handleUsersResult((UsersPagingResult) msg.obj);
                break;
        }
    }

    public class MyListAdapter extends fm.jihua.kecheng.ui.activity.friend.MyFriendListAdapter {
        final ProfileFriendsActivity activity;

        protected MyListAdapter(ProfileFriendsActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onBindFriend(User user, BaseFriendListAdapter.FriendRelationShipViewHolder holderBase, int position) {
            super.onBindFriend(user, holderBase, position);

            // The common tag shows only for users who are friends and are not the signed-in user.
            holderBase.setCommonTagVisible(activity, user.isFriend() && !MySelf.isMySelf(user.id));
        }
    }


    protected void loadFriends(String edge, boolean firstPage) {
        // Requests the given page of the profile user's friends. The reply comes back through
        // deliver.
        dataAdapter.loadUsersPaging(firstPage, user.id, edge);
    }
}
