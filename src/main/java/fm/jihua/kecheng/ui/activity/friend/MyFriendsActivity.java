/*
 * Shows the signed-in user's friends as a paged list, with a header that holds up to three
 * recommended people, a friend count and an empty-state panel. onCreate injects the header, wires
 * the list to an auto-load-more adapter and starts two requests. Their results return through
 * deliver: recommendations fill the header rows, and friend pages are merged into users by
 * handleUsersResult. The edgeId cursor carries each load-more on from the previous page. Friend
 * add and remove events from the event bus only refresh the header, while clicks open profiles or
 * the add-friends screen.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.eventbus.FriendsEvent;
import fm.jihua.kecheng.rest.entities.friends.FriendRelationShip;
import fm.jihua.kecheng.rest.entities.friends.FriendRelationShipResult;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.profile.UsersPagingResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.activity.secretpost.PostHelper;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MyFriendsActivity extends BaseActivity implements DataCallback {
    TextView mTvRecommendFriends;
    LinearLayout mLayoutCommonItem1;
    LinearLayout mLayoutCommonItem2;
    LinearLayout mLayoutCommonItem3;
    TextView mTvMyFriend;
    ProgressBar mLoadProgressBar;
    LinearLayout mLayoutContent;
    ImageView mTuotuoWater;
    TextView mEmptyTextView;
    Button mBtnAddFriend;
    LinearLayout mEmptyLayout;

    private ListView listView;
    private MyFriendListAdapter friendListAdapter;

    /**
     * The same list instance is handed to friendListAdapter, so it is changed in place and the
     * adapters are notified afterwards rather than given a new list.
     */
    private final ArrayList<User> users = new ArrayList<>();
    private final ArrayList<FriendRelationShip> recommendFriends = new ArrayList<>();
    private CommonDataAdapter dataAdapter;
    /**
     * Paging cursor. While it is empty the next load asks for the first page. Each successful page
     * stores the server's edge_id here for the following load-more.
     */
    String edgeId;
    private boolean hasNext;
    private CommonAutoLoadMoreAdapter autoLoadMoreAdapter;
    private MySelf mySelf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySelf = App.getInstance().getMySelf();
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_my_friends);
        listView = (ListView) findViewById(R.id.list);
        listView.setFooterDividersEnabled(false);
        View headerView = LayoutInflater.from(this).inflate(R.layout.common_after_recommend_layout, listView, false);
        // The header has to be injected before refreshHeader and refreshRecommend run, because
        // both write to the injected fields.
        ButterKnife.inject(this, headerView);
        listView.addHeaderView(headerView);

        friendListAdapter = new MyFriendListAdapter();
        // friendListAdapter is created before refreshHeader, which calls notifyDataSetChanged on
        // it.
        friendListAdapter.setItems(users);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object object = adapterView.getAdapter().getItem(i);
                // getItem goes through the list's own adapter, so the header row and any row that
                // does not hold a User with a non-empty id are ignored.
                if (object != null && object instanceof User && !TextUtils.isEmpty(((User) object).id)) {
                    RouteHelper.openProfile(MyFriendsActivity.this, (User) object);
                }
            }
        });

        refreshHeader();
        // With no recommendations loaded yet, this hides both the progress bar and the content.
        // The two lines further down then show the spinner again until the first result arrives.
        refreshRecommend();
        dataAdapter = new CommonDataAdapter(this, this);

        autoLoadMoreAdapter = new CommonAutoLoadMoreAdapter(friendListAdapter, new CommonAutoLoadMoreAdapter.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // Loads the page after the last stored cursor. The reload flag stays false for
                // both this call and the first load.
                loadFriends(edgeId, false);
            }
        });
        listView.setAdapter(autoLoadMoreAdapter);

        mLoadProgressBar.setVisibility(View.VISIBLE);
        mLayoutContent.setVisibility(View.GONE);
        // The activity is registered before any request starts and unregistered in onDestroy, so
        // onEvent only fires while it is alive.
        EventBus.getDefault().register(this);
        loadFriends(edgeId, false);
        dataAdapter.getRecommendedFriends();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(FriendsEvent friendsEvent) {
        switch (friendsEvent.getType()) {
            // Both add and remove only re-render the header from the current users list. They do
            // not fetch the friends list again.
            case add:
            case remove:
                refreshHeader();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_add_friend:
                startAddFriends();
                break;
        }
        // The add-friend item still falls through to super after the screen opens.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_friend, menu);
        return true;
    }

    private void refreshRecommend() {
        mLoadProgressBar.setVisibility(View.GONE);
        // Binds only as many rows as there are recommendations. For example, with two results the
        // third row is left unbound, its tag stays null, and onClickRecommond ignores a click on
        // it.
        if (recommendFriends.size() > 0) {
            mLayoutContent.setVisibility(View.VISIBLE);
            if (recommendFriends.size() > 0) {
                bindRecommendItem(mLayoutCommonItem1, recommendFriends.get(0));
            }
            if (recommendFriends.size() > 1) {
                bindRecommendItem(mLayoutCommonItem2, recommendFriends.get(1));
            }
            if (recommendFriends.size() > 2) {
                bindRecommendItem(mLayoutCommonItem3, recommendFriends.get(2));
            }
        } else {
            mLayoutContent.setVisibility(View.GONE);
        }
    }

    private void bindRecommendItem(View item, FriendRelationShip friendRelationShip) {
        // The tag is what onClickRecommond reads back to find which user to open.
        item.setTag(friendRelationShip);
        CachedImageView portraitImageView = (CachedImageView) item.findViewById(R.id.portrait_image_view);
        portraitImageView.setShowMark(friendRelationShip.getUser().is_verified);
        PostHelper.loadUserAvatar(portraitImageView, friendRelationShip.getUser().tiny_avatar_url, false, friendRelationShip.getUser().sex);
        TextView descriptionTextView = (TextView) item.findViewById(R.id.nickname_text_view);
        TextView commonCountTextView = (TextView) item.findViewById(R.id.name_text_view);
        descriptionTextView.setText(friendRelationShip.getDescription());
        commonCountTextView.setText(friendRelationShip.getUser().name);
    }

    private void refreshHeader() {
        // An empty list shows the fixed title and the empty panel and turns header dividers off.
        // With, say, 5 users, the title is formatted with 5 from people_friends_string_format
        // instead.
        if (users == null || users.size() <= 0) {
            listView.setHeaderDividersEnabled(false);
            mTvMyFriend.setText("我的好友");
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setHeaderDividersEnabled(true);
            mTvMyFriend.setText(getString(R.string.people_friends_string_format, users.size()));
            mEmptyLayout.setVisibility(View.GONE);
        }
        friendListAdapter.notifyDataSetChanged();
    }

    void onClickAdd() {
        startAddFriends();
    }

    void onClickRecommond(View view) {
        // A null tag means the row was never bound, so nothing opens.
        FriendRelationShip friendRelationShip = (FriendRelationShip) view.getTag();
        if (friendRelationShip != null) {
            RouteHelper.openProfileById(this, friendRelationShip.getUser().id);
        }
    }

    void startAddFriends() {
        Intent addFriendsIntent = new Intent(this, AddFriendsActivity.class);
        startActivity(addFriendsIntent);
    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            case 148: { // recommended friends loaded
                FriendRelationShipResult friendRelationShipResult = (FriendRelationShipResult) msg.obj;
                // On failure or a null result the old recommendations are kept. refreshRecommend
                // still runs so the progress bar is hidden.
                if (friendRelationShipResult != null && friendRelationShipResult.success) {
                    recommendFriends.clear();
                    recommendFriends.addAll(friendRelationShipResult.getRecommends());
                    refreshRecommend();
                } else {
                    refreshRecommend();
                }
                break;
            }
            case 152: // a page of friends loaded
                handleUsersResult((UsersPagingResult) msg.obj);
                break;
        }
    }

    /**
     * Merges one page of friends into users and updates the load-more footer. A successful first
     * page replaces the list, and later pages are added with duplicates removed. A failure either
     * ends loading quietly or shows an error. In every case the header is refreshed at the end.
     */
    protected void handleUsersResult(UsersPagingResult result) {
        if (result != null) {
            AppLogger.logInfo(result.toString());
        }
        if (result != null && result.success) {
            // The cursor is still empty only for the first page, so only that page clears earlier
            // entries.
            if (CommonUtils.isEmpty(edgeId)) {
                users.clear();
            }
            // hasNext is stored before the footer decision below, which reads it.
            edgeId = result.edge_id;
            hasNext = result.has_next;

            // Removes any existing user whose id appears in the new page before appending, so a
            // repeat moves to the end with its fresh data. For example, [a,b,c] plus a page [b,d]
            // becomes [a,c,b,d].
            if (result.users.length > 0 && users.size() > 0) {
                Map<String, User> userMap = new HashMap<>();
                for (User user : result.users) {
                    userMap.put(user.id, user);
                }
                for (int i = users.size() - 1; i >= 0; i--) {
                    if (userMap.get(users.get(i).id) != null) {
                        users.remove(i);
                    }
                }

            }
            users.addAll(Arrays.asList(result.users));
            autoLoadMoreAdapter.notifyDataSetChanged();
            // With no further pages the footer shows its end state; otherwise it returns to idle
            // so the next scroll can trigger onLoadMore.
            if (!hasNext) {
                autoLoadMoreAdapter.showNoMore();
            } else {
                autoLoadMoreAdapter.finishLoading();
            }
        } else {
            // An unsuccessful result that is not finished only resets the footer. A null or
            // finished failure shows a hint and the load-failed footer.
            if (result != null && !result.finished) {
                autoLoadMoreAdapter.finishLoading();
            } else {
                Hint.showRes(this, R.string.didnt_get_friends);
                autoLoadMoreAdapter.showLoadFailed();
            }

        }
        refreshHeader();
    }

    protected void loadFriends(String edgeId, boolean reload) {
        // Needs mySelf, which onCreate sets; the edgeId passed in chooses between the first page
        // and a later one.
        dataAdapter.getFriends(reload, mySelf.id, edgeId);
    }
}
