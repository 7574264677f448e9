/*
 * Friend-row adapter for recommended people: it reuses the base binding, hides the ignore button,
 * relabels accept, shows short and long descriptions, and makes accept open the friend-request
 * screen for that user.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.friends.FriendRelationShip;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

public class RecommendFriendListAdapter extends BaseFriendListAdapter {

    @Override
    protected void onBindExtra(final FriendRelationShip item, FriendRelationShipViewHolder holder, int position) {
        super.onBindExtra(item, holder, position);
        holder.ignoreButton.setVisibility(View.GONE);
        holder.acceptButton.setText(R.string.add_friend_without_add);
        holder.setDesAndMessage(item.getShortDescription(), item.getLongDescription());
        // The listener captures this row's item, so each button opens the request screen for its
        // own user id even when views are recycled and rebound.
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteHelper.openSentFriendRequest(v.getContext(), item.getUser().id);
            }
        });
    }

}
