/*
 * Shows received friend requests in a list that pages itself as the user scrolls. Each load-more
 * call asks CommonDataAdapter for the next page, keyed by the stored edgeId cursor. The pages come
 * back through deliver with what 150, which fills requests, records latestGuid, recomputes
 * selectedPosition and tells the load-more wrapper whether more pages remain. The accept button
 * sends a friend request and shows a progress indicator. That indicator is dismissed when deliver
 * gets what 16 or when a FriendsEvent arrives, and the event also removes the matching row or
 * marks it as a friend.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.eventbus.FriendsEvent;
import fm.jihua.kecheng.rest.entities.friends.FriendRelationShip;
import fm.jihua.kecheng.rest.entities.friends.FriendRelationShipResult;
import fm.jihua.kecheng.rest.entities.friends.FriendsRequestResult;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.view.BiasHintView;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestFragment extends BaseFragment implements DataCallback {

    @InjectView(R.id.list_view)
    ListView listView;

    @InjectView(R.id.empty_view)
    BiasHintView emptyView;

    CommonDataAdapter dataAdapter;
    private CommonAutoLoadMoreAdapter autoLoadMoreAdapter;
    /**
     * Paging cursor from the last result. While it is null, the next successful page is treated as
     * a first page and replaces the list.
     */
    String edgeId = null;
    /**
     * User id from the latest result, used only by findRequestPosition to place the new-request
     * markers.
     */
    private String latestGuid = null;
    /**
     * Filled by deliver and edited by onEvent; each change is followed by notifyDataSetChanged on
     * autoLoadMoreAdapter so the rows rebind.
     */
    private final List<FriendRelationShip> requests = new ArrayList<FriendRelationShip>();
    /**
     * Index of the latestGuid row in requests, or -1 when it is absent.
     */
    int selectedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.friend_request_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        dataAdapter = new CommonDataAdapter(getActivity(), this);
        RequestListAdapter adapter = new RequestListAdapter();
        adapter.setItems(requests);
        autoLoadMoreAdapter = new CommonAutoLoadMoreAdapter(adapter, new CommonAutoLoadMoreAdapter.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // Passes the current cursor, so the very first load sends null.
                dataAdapter.loadFriendRelationship(edgeId);
            }
        });
        listView.setAdapter(autoLoadMoreAdapter);
        emptyView.setText(R.string.empty_friend_request);
        emptyView.setImage(R.drawable.ic_empty_requests);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the wrapping load-more adapter and may be null or of another
                // type; only FriendRelationShip rows open a profile.
                Object object = parent.getAdapter().getItem(position);
                if (object == null) {
                    return;
                }
                if (object instanceof FriendRelationShip) {
                    FriendRelationShip item = (FriendRelationShip)object;
                    RouteHelper.showUserProfile(getActivity(), item.getUser().id, -1);
                }
            }
        });
        autoLoadMoreAdapter.startLoading();
        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its injected views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * EventBus calls this by its onEvent name and FriendsEvent parameter type. It first dismisses
     * the progress indicator that the accept button showed.
     */
    public void onEvent(FriendsEvent event) {
        UIUtil.dismissProgress(getActivity());
        switch (event.getType()) {
            case remove: {
                for(FriendRelationShip item: requests) {
                    if (item.getUser().id.equals(event.getUser().id)) {
                        // Breaking right after the remove ends the for-each loop before its
                        // iterator runs again, which would otherwise throw
                        // ConcurrentModificationException. Only the first matching entry is
                        // removed.
                        requests.remove(item);
                        autoLoadMoreAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            }
            case add: {
                for(FriendRelationShip item: requests) {
                    if (item.getUser().id.equals(event.getUser().id)) {
                        // Changes the first matching user in place rather than removing the row,
                        // so the row stays and rebinds after the notify.
                        item.getUser().friend_relationship = 1;
                        autoLoadMoreAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Scans linearly for the first row whose user id equals latestGuid. For example, ids [a, b, c]
     * with latestGuid b give 1; a null or missing latestGuid leaves -1.
     */
    private void findRequestPosition() {
        selectedPosition = -1;
        for(int i = 0; i < requests.size(); i++) {
            FriendRelationShip item = requests.get(i);
            if (item.getUser().id.equals(latestGuid)) {
                selectedPosition = i;
                break;
            }
        }
    }

    class RequestListAdapter extends BaseFriendListAdapter {
        @Override
        protected void onBindExtra(final FriendRelationShip item, BaseFriendListAdapter.FriendRelationShipViewHolder holder, int position) {
            super.onBindExtra(item, holder, position);
            holder.ignoreButton.setVisibility(View.GONE);
            holder.acceptButton.setEnabled(true);
            holder.desView.setText(item.getDescription());
            holder.messageView.setText(item.getMessage());
            // Already-friends rows get a disabled label button, and all other rows get an enabled
            // accept button.
            if (item.getUser().isFriend()) {
                holder.acceptButton.setText(R.string.friend_is_friend);
                holder.acceptButton.setEnabled(false);
            } else {
                holder.acceptButton.setText(R.string.friend_accept_request);
                holder.acceptButton.setEnabled(true);
            }
            holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtil.showProgress(getActivity());
                    // The click listener is rebuilt on every bind, so it always sends the user of
                    // the row now shown.
                    dataAdapter.loadFriendRequest(item.getUser().id, null);
                }
            });

            // The test is > 0, not >= 0, so a match at index 0 or no match shows no markers. With
            // selectedPosition 2, rows 0 and 1 show the new-request icon, row 2 shows the gop
            // image, and later rows show neither. The icon is INVISIBLE and keeps its space; the
            // image is GONE.
            if (selectedPosition > 0) {
                holder.newRequestIcon.setVisibility(position < selectedPosition ? View.VISIBLE : View.INVISIBLE);
                holder.gopImageView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
            } else {
                holder.gopImageView.setVisibility(View.GONE);
                holder.newRequestIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            // a page of received requests
            case 150: {
                FriendRelationShipResult result = (FriendRelationShipResult)msg.obj;
                if (result != null && result.success) {
                    // A null cursor means this is a first page, so the old rows are dropped. If a
                    // result carries a null edge id, the following page also replaces the list.
                    if (edgeId == null) {
                        requests.clear();
                    }
                    edgeId = result.getEdgeId();
                    latestGuid = result.getLatestGuid();
                    requests.addAll(result.getRequests());
                    findRequestPosition();
                    autoLoadMoreAdapter.notifyDataSetChanged();
                    // onNoMoreData ends further load-more calls; onLoadComplete lets scrolling ask
                    // for the next page.
                    if (!result.isHasNext()) {
                        autoLoadMoreAdapter.onNoMoreData();
                    } else {
                        autoLoadMoreAdapter.onLoadComplete();
                    }
                } else {
                    // Runs for both a null result and a failed one, but the error text is shown
                    // only when a result object exists.
                    autoLoadMoreAdapter.onLoadFailed();
                    if (result != null) {
                        Hint.showLong(getActivity(), result.error);
                    }
                }
                break;
            }
            // result of accepting a request
            case 16: {
                FriendsRequestResult result = (FriendsRequestResult)msg.obj;
                // Only a failure with a non-empty error shows a hint. The progress indicator is
                // dismissed in every case.
                if (result != null && !result.success) {
                    if (!TextUtils.isEmpty(result.error)) {
                        Hint.showLong(getActivity(), result.error);
                    }
                }
                UIUtil.dismissProgress(getActivity());
                break;
            }
        }
    }
}
