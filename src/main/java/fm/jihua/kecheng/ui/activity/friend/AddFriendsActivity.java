/*
 * Screen that lists recommended friends under a header holding a search entry and a Weibo entry.
 * onCreate builds the list, wraps the recommendations in an auto-load-more adapter and starts one
 * load through CommonDataAdapter. The reply comes back in deliver with what code 149, fills the
 * shared recommendFriends list and ends paging. A FriendsEvent of type add drops that user from
 * the recommendations. The Weibo button runs authorization, then a user-info request, and then
 * opens AddFriendsBySnsActivity.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.eventbus.FriendsEvent;
import fm.jihua.kecheng.rest.entities.friends.FriendRelationShip;
import fm.jihua.kecheng.rest.entities.friends.FriendRelationShipResult;
import fm.jihua.kecheng.share.interfaces.AuthHelper;
import fm.jihua.kecheng.share.interfaces.SNSCallback;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.utils.WeiboAuthHelper;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsActivity extends BaseActivity implements DataCallback {

    /**
     * Set when the header is injected in setupListView, so it is null before that call.
     */
    TextView titleView;
    private ListView listView;
    private CommonAutoLoadMoreAdapter autoLoadAdapter;
    CommonDataAdapter dataAdapter;
    /**
     * The adapter is given this same list instance, so it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private final List<FriendRelationShip> recommendFriends = new ArrayList<>();
    WeiboAuthHelper weiboAuthHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_add_friends);

        setupListView();
        initActionBar();

        // Paired with the unregister in onDestroy, so onEvent is not called after the activity is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Finds the first recommendation whose user id equals the event's user id and removes it. The
     * loop breaks right after remove(i), so the indices shifted by the removal are never visited.
     */
    public void onEvent(FriendsEvent event) {
        switch (event.getType()) {
            case add:
                for (int i = 0; i < recommendFriends.size(); i++) {
                    FriendRelationShip f = recommendFriends.get(i);
                    if (event.getUserId().equals(f.getUser().id)) {
                        //remove this friend
                        recommendFriends.remove(i);
                        autoLoadAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case remove:
                return;
        }
    }

    private void setupListView() {
        dataAdapter = new CommonDataAdapter(this, this);

        listView = (ListView) findViewById(R.id.ptf_list_view);
        listView.setHeaderDividersEnabled(true);
        listView.setFooterDividersEnabled(true);

        // Inflated with the list as parent but not attached, so the list supplies the layout
        // params; addHeaderView attaches it below.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_add_friends, listView, false);
        // Must run before titleView is used further down in this method.
        ButterKnife.inject(this, headerView);
        listView.addHeaderView(headerView);

        RecommendFriendListAdapter adapter = new RecommendFriendListAdapter();
        adapter.setItems(recommendFriends);
        // The load-more callback asks dataAdapter, created above, for recommendations; the reply
        // arrives in deliver.
        autoLoadAdapter = new CommonAutoLoadMoreAdapter(adapter, new RecommendLoadMoreCallback(this));
        listView.setAdapter(autoLoadAdapter);
        listView.setOnItemClickListener(new OnRecommendItemClickListener(this));

        // The title stays hidden until deliver receives at least one recommendation.
        titleView.setVisibility(View.GONE);
        autoLoadAdapter.startLoadMore();
    }

    void initActionBar() {
        weiboAuthHelper = new WeiboAuthHelper(this);
    }

    /**
     * Both header buttons reach this method through the injector's listeners.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.on_click:
                startActivity(new Intent(this, AddFriendsBySearchActivity.class));
                break;
            case R.id.add_weibo:
                // Mode 1 starts the chain: after authorization, MySNSCallback requests the user
                // info in mode 2.
                weiboAuthHelper.auth(new MySNSCallback(this, 1));
                break;
        }
    }

    /**
     * shareType travels to AddFriendsBySnsActivity as the "category" extra.
     */
    void openSnsFriends(int shareType) {
        Intent i = new Intent(this, AddFriendsBySnsActivity.class);
        i.putExtra("category", shareType);
        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so no progress is shown for them.
        if (resultCode == RESULT_OK) {
            try {
                // Taken down when the Weibo flow ends (MySNSCallback), or below on an exception.
                UIUtil.showProgress(this);
                switch (requestCode) {
                    // Weibo SSO authorization request code
                    case 32973:
                        weiboAuthHelper.onActivityResult(requestCode, resultCode, data);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                UIUtil.dismissProgress(this);
            }
        }
    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            // recommended friends loaded
            case 149:
                FriendRelationShipResult result = (FriendRelationShipResult)msg.obj;
                // A null or unsuccessful result is reported to the adapter as a failed load, and
                // the list is left as it was.
                if(result == null || !result.success) {
                    //error
                    autoLoadAdapter.loadMoreFailed();
                } else {
                    // Each successful reply replaces the list instead of appending to it, and
                    // setNoMore below ends paging, so the recommendations come from one request.
                    // For example, 0 results keep the title hidden and 3 results show it.
                    recommendFriends.clear();
                    recommendFriends.addAll(result.getRecommends());
                    if(recommendFriends.size()>0) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    autoLoadAdapter.notifyDataSetChanged();
                    autoLoadAdapter.setNoMore();
                }
                break;
        }
    }

    /**
     * Paging hook: onLoadMore runs when the auto-load adapter wants data, and it asks dataAdapter
     * for recommendations.
     */
    static class RecommendLoadMoreCallback implements CommonAutoLoadMoreAdapter.LoadMoreCallback {
        final AddFriendsActivity activity;

        RecommendLoadMoreCallback(AddFriendsActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onLoadMore()
        {
            this.activity.dataAdapter.loadRecommendFriends();
        }
    }

    static class OnRecommendItemClickListener implements AdapterView.OnItemClickListener {
        final AddFriendsActivity activity;

        OnRecommendItemClickListener(AddFriendsActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The parent's adapter counts the header view, so position is not an index into
            // recommendFriends. The instanceof check skips the header and any row that is not a
            // FriendRelationShip.
            Object item = parent.getAdapter().getItem(position);
            if ((item == null) || (!(item instanceof FriendRelationShip)))
                return;
            RouteHelper.openProfile(this.activity, ((FriendRelationShip)item).getUser());
        }
    }

    /**
     * Drives the Weibo flow, with mode as its step. Mode 1 follows authorization and starts a
     * user-info request with a new mode-2 callback. Mode 2 takes the progress down and opens the
     * Weibo friends list.
     */
    static class MySNSCallback
            implements SNSCallback
    {
        final AddFriendsActivity activity;
        private int mode = 0;

        public MySNSCallback(AddFriendsActivity activity, int mode)
        {
            this.activity = activity;
            this.mode = mode;
        }

        @Override
        public void onSuccess(AuthHelper helper)
        {
            // Cancellation and failure end the flow in every mode: only the progress comes down.
            UIUtil.dismissProgress(this.activity);
            switch (this.mode)
            {
            default:
            case 1:
            case 2:
            }
        }

        @Override
        public void onComplete(AuthHelper helper, Object metaData)
        {
            switch (this.mode)
            {
                case 1:
                    // The progress stays up during this second request.
                    helper.getUserInfo(new MySNSCallback(this.activity, 2));
                    return;
                case 2:
                    UIUtil.dismissProgress(this.activity);
                    this.activity.openSnsFriends(SnsFriendsProvider.CATEGORY_WEIBO);
                    return;
                default:
                    return;
            }
        }

        @Override
        public boolean isCancelled()
        {
            return true;
        }
    }
}
