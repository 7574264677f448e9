/*
 * Binds User rows for a friends list, reusing BaseFriendListAdapter's relationship view holder and
 * hiding its accept and ignore buttons. Subclasses add per-row extras through the onBindFriend
 * hook, which runs last.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.activity.plugin.SimpleBaseListAdapter;

public class MyFriendListAdapter extends SimpleBaseListAdapter<User> {

    @Override
    protected int getLayoutId() {
        return R.layout.my_friend_list_item;
    }

    @Override
    protected BaseListAdapter.BaseViewHolder createViewHolder() {
        return new BaseFriendListAdapter.FriendRelationShipViewHolder();
    }

    /**
     * Empty hook called after the holder is filled, so an override can overwrite anything set in
     * bindView.
     */
    protected void onBindFriend(User item, BaseFriendListAdapter.FriendRelationShipViewHolder holder, int position) {
    }

    @Override
    protected void bindView(User item, BaseListAdapter.BaseViewHolder holder, int position) {
        try {
            // This cast holds because createViewHolder always returns this holder type.
            BaseFriendListAdapter.FriendRelationShipViewHolder frHolder = (BaseFriendListAdapter.FriendRelationShipViewHolder) holder;
            frHolder.acceptButton.setVisibility(View.GONE);
            frHolder.ignoreButton.setVisibility(View.GONE);
            // Row 0 gets dividers on both edges and every later row gets only a bottom one, giving
            // the list a single top line.
            if (position == 0) {
                frHolder.setDivider(BaseFriendListAdapter.FriendRelationShipViewHolder.DividerPosition.both);
            } else {
                frHolder.setDivider(BaseFriendListAdapter.FriendRelationShipViewHolder.DividerPosition.bottom);
            }
            frHolder.bindUser(item);
            frHolder.bindSchoolInfo(item);
            onBindFriend(item, frHolder, position);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}
