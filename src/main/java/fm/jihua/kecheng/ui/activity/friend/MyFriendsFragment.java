/*
 * Lists the user's friends for choosing one, taking them from FriendsUtil once when the view is
 * created rather than from the network. The hosting activity receives the chosen User if it
 * implements OnClickUserListener. An empty list is replaced by a hint view whose text comes from
 * the newInstance argument. A footer shows the friend count.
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
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.FriendsUtil;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.view.BiasHintView;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsFragment extends BaseFragment {
    ListView mListView;

    FrameLayout mEmptyView;

    private MyFriendListAdapter adapter;
    private String emptyText; // 没有好友时的提示信息
    private OnClickUserListener userListener;
    private final List<User> users = new ArrayList<>();

    /**
     * The empty-state text travels in the fragment arguments, so onViewCreated can read it back
     * after the fragment is recreated.
     */
    public static MyFriendsFragment newInstance(String emptyText) {
        MyFriendsFragment fragment = new MyFriendsFragment();
        Bundle args = new Bundle();
        args.putString("choose_mode_empty_text", emptyText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener is allowed; clicks are then ignored in
        // onItemClick.
        if (activity instanceof OnClickUserListener) {
            userListener = (OnClickUserListener) activity;
        }
    }

    @Override
    public void onDetach() {
        userListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_friend_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);

        Bundle arguments = getArguments();
        if (arguments != null) {
            emptyText = arguments.getString("choose_mode_empty_text");
        }
        // A snapshot copied into users; later changes in FriendsUtil are not reflected until the
        // view is created again.
        List<User> friends = FriendsUtil.getInstance().getFriends();
        users.clear();
        users.addAll(friends);
        View bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.common_friends_activity_bottom, mListView, false);
        TextView coursmateCountTextView = (TextView) bottomView.findViewById(R.id.common_friends_count_text_view);
        // The count is the size at creation time followed by a fixed suffix.
        coursmateCountTextView.setText(users.size() + "位联系人");
        mListView.addFooterView(bottomView);
        adapter = new MyFriendListAdapter();
        adapter.setItems(users);
        mListView.setAdapter(adapter);

        // showEmptyHint hides the container after adding the hint, so updateEmptyState must run
        // afterwards to show the list or the hint depending on whether users is empty.
        showEmptyHint();

        updateEmptyState();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (userListener != null) {
            // Taking the item from the list's adapter means a click on the count footer yields
            // something that is not a User, and it is skipped.
            Object obj = parent.getAdapter().getItem(position);
            if (obj != null && obj instanceof User) {
                User user = (User) obj;
                userListener.onUserClicked(user);
            }
        }
    }

    private void updateEmptyState() {
        // Exactly one of the list and the empty container is visible at a time, depending on
        // whether users is empty.
        mListView.setVisibility(users.size() > 0 ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);

    }

    private void showEmptyHint() {
        BiasHintView biasHintView = new BiasHintView(getActivity());
        biasHintView.setImage(R.drawable.add_friend);
        biasHintView.setText(emptyText);
        mEmptyView.addView(biasHintView);
        mEmptyView.setVisibility(View.GONE);
    }

}
