package fm.jihua.kecheng.ui.activity.friend;

import fm.jihua.kecheng.data.providers.UsersProvider;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.helper.Hint;

import java.util.List;

class UsersFragment$2 implements UsersProvider.GetUserCallback {
    final UsersFragment fragment;

    UsersFragment$2(UsersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUsersLoaded(List<User> users, int page, boolean hasMore) {
        // Page 1 replaces the current rows instead of appending to them.
        if (page == 1) {
            fragment.users.clear();
        }

        fragment.addUsers(users);
        fragment.adapter.notifyDataSetChanged();

        // hasMore decides whether the adapter keeps offering to load more.
        if (hasMore) {
            fragment.adapter.setHasMore();
        } else {
            fragment.adapter.setNoMore();
        }
    }

    @Override
    public void onError(String message) {
        // Shows the error text, then puts the adapter into its failed state.
        Hint.showLong(fragment.getActivity(), message);
        fragment.adapter.setLoadFailed();
    }


}
