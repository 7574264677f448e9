/*
 * Searches users by id or by name and shows the matches in a paged, auto-loading list.
 * onSearchClick resets the state and starts a load, and the load callback calls searchUsers with
 * the next page. CommonDataAdapter answers in deliver: what code 21 carries a page of name results
 * and 26 carries one user found by id. deliver either appends the results and decides whether more
 * pages follow, or swaps the list for a hint. pageIndex and the users list are shared with the
 * adapter. FriendsEvent updates a listed user's relationship flag, and each row's button opens the
 * friend-request screen.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.WrappedResult;
import fm.jihua.kecheng.rest.entities.eventbus.FriendsEvent;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.profile.UserResult;
import fm.jihua.kecheng.rest.entities.profile.UsersResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.view.BiasHintView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddFriendsBySearchActivity extends BaseActivity implements DataCallback {

    ListView listView;
    EditText searchBox;
    BiasHintView emptyView;

    private CommonDataAdapter dataAdapter;
    private CommonAutoLoadMoreAdapter autoLoadAdapter;
    private final List<User> users = new ArrayList<User>();
    /**
     * Counts the name pages received so far. The next request asks for pageIndex + 1, so pages are
     * numbered from 1.
     */
    int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_add_friends_by_search);
        ButterKnife.inject(this);

        emptyView.setText(R.string.hint_find_friends);

        dataAdapter = new CommonDataAdapter(this, this);

        MyAdapter adapter = new MyAdapter(this);
        adapter.setItems(users);
        autoLoadAdapter = new CommonAutoLoadMoreAdapter(adapter, new SearchLoadMoreCallback(this));
        listView.setAdapter(autoLoadAdapter);
        listView.setOnItemClickListener(new OnUserItemClickListener(this));

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * For example, "12345" goes to searchUserById and page is not used, while "tom" or "a1" go to
     * searchUsersByName with a page size of 20.
     */
    void searchUsers(int page) {
        String text = searchBox.getText().toString();
        if (text.matches("[0-9]+")) { //id
            dataAdapter.searchUserById(text);
        } else { //user name
            dataAdapter.searchUsersByName(text, page, 20);
        }
    }

    void onSearchClick() {
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

        // Clears the previous query's results. setNoMore stops auto-loading for that query, and
        // startLoadMore below begins the new one.
        pageIndex = 0;
        users.clear();
        autoLoadAdapter.notifyDataSetChanged();
        autoLoadAdapter.setNoMore();
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // An empty query only shows a hint, and no request is made.
        if (TextUtils.isEmpty(searchBox.getText().toString())) {
            Hint.show(this, "请输入格子号或用户名");
        } else {
            autoLoadAdapter.startLoadMore();
        }
    }

    /**
     * Shared failure path: it stops paging and shows the hint view with the given text in place of
     * the list.
     */
    private void showEmptyHint(String hint) {
        autoLoadAdapter.setNoMore();
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(hint);
    }

    @Override
    public void deliver(Message msg) {
        // Set only after results are shown, so the empty view is attached to the list only after a
        // successful search.
        boolean needSetEmptyView = false;
        switch (msg.what) {
            // users found by name
            case 21:
                WrappedResult wr = (WrappedResult)msg.obj;
                if(wr == null) {
                    showEmptyHint("查找用户失败");
                    break;
                }
                // wr.param holds the query this reply answers.
                UsersResult result = (UsersResult)wr.result;
                // important, ensure both result are equal;
                if(!ObjectUtils.equalsDeep(searchBox.getText().toString(), wr.param)) {
                    break;
                }
                if(result == null || !result.success) {
                    showEmptyHint("查找用户失败");
                    break;
                }
                // For example, the first page moves pageIndex from 0 to 1 and clears the list, and
                // the second moves it from 1 to 2 and appends.
                pageIndex++;
                if (pageIndex == 1) {
                    users.clear();
                }
                users.addAll(Arrays.asList(result.users));
                autoLoadAdapter.notifyDataSetChanged();
                // A page shorter than the requested 20 is the last one: 20 results keep loading,
                // while 7 stop it.
                if (result.users.length < 20) {
                    autoLoadAdapter.setNoMore();
                } else {
                    autoLoadAdapter.loadMoreSucceeded();
                }
                needSetEmptyView = true;
                break;
            // user found by id
            case 26:
                UserResult userResult = (UserResult) msg.obj;
                // An id reply is ignored once the search box no longer holds an id query.
                if (!searchBox.getText().toString().matches("[0-9]+")) {
                    break;
                }
                if(userResult == null) {
                    showEmptyHint("查找用户失败");
                    break;
                }
                // An id search returns at most one user, who replaces the list and ends paging.
                if (userResult.success) {
                    users.clear();
                    users.add(userResult.user);
                    autoLoadAdapter.notifyDataSetChanged();
                    autoLoadAdapter.setNoMore();
                    needSetEmptyView = true;
                } else {
                    showEmptyHint("查无此人，请检查你输入的名字/格子号。");
                }
                break;
        }
        // The empty view is attached once, and the ListView then shows it whenever users is empty.
        if(needSetEmptyView && listView.getEmptyView() == null) {
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Finds the first listed user with the event's id, sets friend_relationship to 1 for add and 0
     * for remove, and refreshes the list.
     */
    public void onEvent(FriendsEvent event) {
        for(User user:users) {
            if(!user.id.equals(event.getUserId())) {
                continue;
            }
            if(event.getType() == FriendsEvent.Type.add) {
                user.friend_relationship = 1;
            } else if (event.getType() == FriendsEvent.Type.remove) {
                user.friend_relationship = 0;
            }
            autoLoadAdapter.notifyDataSetChanged();
            break;
        }
    }

    static class SearchLoadMoreCallback
            implements CommonAutoLoadMoreAdapter.LoadMoreCallback
    {
        final AddFriendsBySearchActivity activity;

        SearchLoadMoreCallback(AddFriendsBySearchActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onLoadMore()
        {
            // With an empty box, nothing is requested.
            if (!TextUtils.isEmpty(this.activity.searchBox.getText().toString()))
                this.activity.searchUsers(1 + this.activity.pageIndex);
        }
    }

    static class OnUserItemClickListener implements AdapterView.OnItemClickListener {
        final AddFriendsBySearchActivity activity;

        OnUserItemClickListener(AddFriendsBySearchActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Object item = parent.getAdapter().getItem(position);
            // The instanceof check skips any row that is not a User.
            if ((item == null) || (!(item instanceof User)))
                return;
            RouteHelper.openProfile(this.activity, (User)item);
        }
    }

    /**
     * Row adapter for the search results. It shows the button labeled "添加" (add) for users who are
     * not friends, and on every row the button opens the friend-request screen for that row's
     * user.
     */
    public static class MyAdapter extends MyFriendListAdapter {

        final AddFriendsBySearchActivity activity;

        public MyAdapter(AddFriendsBySearchActivity activity)
        {
            super();
            this.activity = activity;
        }

        @Override
        protected void onBindFriend(User user, BaseFriendListAdapter.FriendRelationShipViewHolder holder, int position)
        {
            super.onBindFriend(user, holder, position);
            // For friends, the button keeps whatever visibility super.onBindFriend gave it.
            if (!user.isFriend())
            {
                holder.acceptButton.setVisibility(View.VISIBLE);
                holder.acceptButton.setText("添加");
            }
            // A new listener on each bind captures this row's user, so a recycled row never keeps
            // an earlier user.
            holder.acceptButton.setOnClickListener(new SendRequestClickListener(this, user));
        }

        static class SendRequestClickListener implements View.OnClickListener {
            final MyAdapter adapter;
            final User user;

            SendRequestClickListener(MyAdapter adapter, User user)
            {
                this.adapter = adapter;
                this.user = user;
            }

            @Override
            public void onClick(View view)
            {
                RouteHelper.openSentFriendRequest(this.adapter.activity, this.user.id);
            }
        }
    }
}
