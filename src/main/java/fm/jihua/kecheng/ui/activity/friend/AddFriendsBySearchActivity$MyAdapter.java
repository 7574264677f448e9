package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;

import fm.jihua.kecheng.rest.entities.profile.User;

/**
 * Reuses friend list rows and turns the accept button into an "添加" button for users who are not
 * friends yet.
 */
public class AddFriendsBySearchActivity$MyAdapter extends MyFriendListAdapter {

    final AddFriendsBySearchActivity activity;

    public AddFriendsBySearchActivity$MyAdapter(AddFriendsBySearchActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected void onBindFriend(User user, BaseFriendListAdapter.FriendRelationShipViewHolder holder, int position)
    {
        super.onBindFriend(user, holder, position);
        // For existing friends, the button's visibility and text are left as the parent binding
        // set them.
        if (!user.isFriend())
        {
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.acceptButton.setText("添加");
        }
        // Set on every row, friends included, and replaced on each bind.
        holder.acceptButton.setOnClickListener(new AddFriendsBySearchActivity$MyAdapter$1(this, user));
    }
}
