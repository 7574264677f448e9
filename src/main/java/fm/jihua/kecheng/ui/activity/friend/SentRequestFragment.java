package fm.jihua.kecheng.ui.activity.friend;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.friends.FriendRelationShip;
import fm.jihua.kecheng.rest.entities.friends.FriendRelationShipResult;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.view.BiasHintView;

import java.util.ArrayList;
import java.util.List;

/**
 * The second tab of the friend requests screen: the requests the user has sent (code 149), each
 * marked as sent, or as a friend once accepted. A row opens that user's profile.
 */
public class SentRequestFragment extends BaseFragment implements DataCallback {
    ListView listView;
    BiasHintView emptyView;
    CommonDataAdapter dataAdapter;
    private final List<FriendRelationShip> requests = new ArrayList<FriendRelationShip>();
    private SentListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.friend_request_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyView = (BiasHintView) view.findViewById(R.id.empty_view);
        dataAdapter = new CommonDataAdapter(getActivity(), this);
        adapter = new SentListAdapter();
        adapter.setItems(requests);
        listView.setAdapter(adapter);
        emptyView.setText(R.string.empty_friend_request);
        emptyView.setImage(R.drawable.ic_empty_requests);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof FriendRelationShip) {
                    RouteHelper.showUserProfile(getActivity(), ((FriendRelationShip) object).getUser().id, -1);
                }
            }
        });
        dataAdapter.loadFriendRequests();
    }

    class SentListAdapter extends BaseFriendListAdapter {
        @Override
        protected void onBindExtra(FriendRelationShip item, FriendRelationShipViewHolder holder, int position) {
            super.onBindExtra(item, holder, position);
            holder.ignoreButton.setVisibility(View.GONE);
            holder.desView.setText(item.getDescription());
            holder.messageView.setText(item.getMessage());
            holder.acceptButton.setText(item.getUser().isFriend() ? R.string.friend_is_friend : R.string.friend_request_sent);
            holder.acceptButton.setEnabled(false);
            holder.newRequestIcon.setVisibility(View.INVISIBLE);
            holder.gopImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void deliver(Message msg) {
        if (msg.what != 149) {
            return;
        }
        FriendRelationShipResult result = (FriendRelationShipResult) msg.obj;
        if (result != null && result.success) {
            requests.clear();
            requests.addAll(result.getRequests());
            adapter.notifyDataSetChanged();
        } else if (result != null && result.error != null && getActivity() != null) {
            Hint.showLong(getActivity(), result.error);
        }
    }
}
