/*
 * Shows a paged list of users from a UsersProvider, optionally seeded with users passed in the
 * arguments. onViewCreated builds the provider and wraps a MyFriendListAdapter over the shared
 * users list in an auto-load-more adapter. Load-more requests call provider.fetchPage, and results
 * come back through UsersLoadedCallback. That callback merges them into users and sets the
 * adapter's more, no-more or failed state. Clicks on User items go to the host activity when it
 * implements OnClickUserListener.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.data.providers.UsersProvider;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.adapter.CommonAutoLoadMoreAdapter;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsersFragment extends BaseFragment {

    ListView listView;
    FrameLayout emptyView;

    CommonAutoLoadMoreAdapter adapter;
    private OnClickUserListener listener;
    UsersProvider provider;

    /**
     * Backing list of the list adapter; it is changed in place and never replaced, so the adapter
     * keeps seeing the same instance.
     */
    final List<User> users = new ArrayList<User>();
    /**
     * Ids already present in users, used only for membership checks that drop duplicates; it is
     * always cleared together with users.
     */
    private final Map<String, String> userIds = new HashMap<String, String>();

    private UsersProvider.GetUserCallback callback = new UsersLoadedCallback(this);

    /**
     * The arguments are read back in onViewCreated: type and extra build the provider, and data
     * seeds the first page and may be null.
     */
    public static UsersFragment newInstance(UsersProvider.UsersProviderType type, String extra, ArrayList<User> data) {
        UsersFragment fragment = new UsersFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putString("extra", extra);
        args.putSerializable("data", data);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Host activities that do not implement the listener get no click callbacks; onDetach
        // clears it so a detached activity is not called.
        if (activity instanceof OnClickUserListener) {
            listener = (OnClickUserListener) activity;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(2130903257, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        String extra = getArguments().getString("extra");
        // The provider reports results to callback, which reads the adapter; the adapter is
        // assigned just below, before any loading starts.
        provider = UsersProvider.createProvider((UsersProvider.UsersProviderType) getArguments().getSerializable("type"), getActivity(), callback, extra);

        MyFriendListAdapter baseAdapter = new MyFriendListAdapter();
        baseAdapter.setItems(users);
        adapter = new CommonAutoLoadMoreAdapter(baseAdapter, new UsersLoadMoreCallback(this));

        listView.setAdapter(adapter);
        ArrayList<User> data = (ArrayList<User>) getArguments().getSerializable("data");
        // With at least 20 seeded users, e.g. 25, more may exist, so the provider page is set to 1
        // and loading continues. With fewer, e.g. 12, the list is treated as complete. With no
        // seed the first load starts at once.
        if (data != null && data.size() > 0) {
            addUsers(data);
            if (users.size() >= 20) {
                provider.setPage(1);
                adapter.startLoading();
            } else {
                adapter.setNoMore();
            }
        } else {
            adapter.startLoading();
        }
    }

    /**
     * Appends users whose id is not yet known, keeping their order; duplicates within one batch
     * are dropped too. Example: with ids {a,b} known, batch [b,c,c] adds only one c. A null batch
     * is ignored.
     */
    final void addUsers(List<User> data) {
        if (data != null) {
            for (User user : data) {
                if (!userIds.containsKey(user.id)) {
                    userIds.put(user.id, user.id);
                    users.add(user);
                }
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Takes the item from the view's own adapter, so the position is resolved by the
            // wrapping load-more adapter; null or non-User items are ignored.
            Object obj = parent.getAdapter().getItem(position);
            if (obj != null && obj instanceof User) {
                User user = (User) obj;

                listener.onUserClicked(user);
            }
        }
    }

    static class UsersLoadMoreCallback implements CommonAutoLoadMoreAdapter.LoadMoreCallback {
        final UsersFragment fragment;

        UsersLoadMoreCallback(UsersFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadMore() {
            fragment.provider.fetchPage();
        }
    }

    /**
     * Receives provider results: page 1 replaces the current list, and any other page is appended
     * after removing duplicates. The adapter is then refreshed and told whether more pages exist.
     */
    static class UsersLoadedCallback implements UsersProvider.GetUserCallback {
        final UsersFragment fragment;

        UsersLoadedCallback(UsersFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onUsersLoaded(List<User> users, int page, boolean hasMore) {
            if (page == 1) {
                fragment.users.clear();
                fragment.userIds.clear();
            }

            fragment.addUsers(users);
            fragment.adapter.notifyDataSetChanged();

            if (hasMore) {
                fragment.adapter.setHasMore();
            } else {
                fragment.adapter.setNoMore();
            }
        }

        @Override
        public void onError(String message) {
            // Shows the message as a long hint and puts the adapter into its failed state so
            // loading can be retried from there.
            Hint.showLong(fragment.getActivity(), message);
            fragment.adapter.setLoadFailed();
        }


    }
}
