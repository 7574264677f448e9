/*
 * Renders each UserWrapper row of the SNS friend-finding list, reusing the friend-relationship row
 * layout and view holder. A wrapper holding a full User shows that user's profile, with the Weibo
 * name as the description, and shows an add button only when the two are not yet friends. A
 * wrapper holding only a simple SNS user shows that avatar and name with an invite button. Adding
 * either accepts a received request through CommonDataAdapter and then refreshes the activity's
 * load-more adapter, or opens the send-request route. Inviting starts SNSInviteActivity with text
 * built from the activity's category.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.friends.FriendsRequestResult;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.friend.BaseFriendListAdapter.FriendRelationShipViewHolder;
import fm.jihua.kecheng.ui.activity.friend.BaseFriendListAdapter.FriendRelationShipViewHolder.DividerPosition;
import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.activity.plugin.SimpleBaseListAdapter;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.activity.secretpost.PostHelper;

class AddFriendBySnsListAdapter extends SimpleBaseListAdapter<UserWrapper> {

    /**
     * Owning screen, used as the Context for the progress dialog and intents; its category and
     * loadMoreAdapter are read only when a button is clicked.
     */
    final AddFriendsBySnsActivity activity;

    AddFriendBySnsListAdapter(AddFriendsBySnsActivity activity) {
        this.activity = activity;
    }

    @Override protected int getLayoutId() {
        return R.layout.item_new_friend;
    }

    @Override protected BaseListAdapter.BaseViewHolder createViewHolder() {
        return new FriendRelationShipViewHolder();
    }

    /**
     * Rows are recycled, so both buttons, the message line and the name drawables are hidden
     * first, and only the branch that needs one shows it again.
     */
    @Override
    protected void bindView(final UserWrapper userWrapper, BaseListAdapter.BaseViewHolder vh, int position) {
        try {
            FriendRelationShipViewHolder holder = (FriendRelationShipViewHolder) vh;
            holder.acceptButton.setVisibility(View.GONE);
            holder.ignoreButton.setVisibility(View.GONE);
            holder.messageView.setVisibility(View.GONE);
            holder.nameView.setCompoundDrawables(null, null, null, null);

            // The first row draws both dividers so the list gets a top edge; later rows draw only
            // the bottom one, so two rows never show a doubled line between them.
            if (position == 0) {
                holder.setDivider(DividerPosition.both);
            } else {
                holder.setDivider(DividerPosition.bottom);
            }
            User user = userWrapper.getUser();
            // A wrapper with neither a User nor a simple user falls through both branches and
            // keeps only the reset state above.
            if (user != null) {
                holder.desView.setVisibility(View.VISIBLE);

                holder.bindUser(userWrapper.getUser());

                holder.desView.setVisibility(View.VISIBLE);
                holder.desView.setText("微博：" + userWrapper.getUser().weibo_name);

                // Existing friends get no button, because the reset above already left
                // acceptButton GONE.
                if (!userWrapper.getUser().isFriend()) {
                    holder.acceptButton.setVisibility(View.VISIBLE);
                    holder.acceptButton.setText("添加");
                    holder.acceptButton.setBackgroundResource(R.drawable.btn_frame_menu_add);
                    holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A pending request from this user is accepted directly
                            if (userWrapper.getUser().haveReceivedRequest()) {
                                UIUtil.showProgress(activity);
                                new CommonDataAdapter(activity, new DataCallback() {
                                    @Override
                                    public void deliver(Message m) {
                                        UIUtil.dismissProgress(activity);
                                        FriendsRequestResult response = (FriendsRequestResult) m.obj;
                                        // The list is notified only on a non-null, successful
                                        // result; on failure the progress dialog is still
                                        // dismissed.
                                        if (response != null && response.success) {
                                            activity.loadMoreAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }).acceptFriendRequest(userWrapper.getUser().id, null);
                            } else {
                                // Without a received request, the user is sent to the screen that
                                // sends a friend request rather than sending one inline.
                                RouteHelper.openSentFriendRequest(v.getContext(), userWrapper.getUser().id);
                            }
                        }
                    });
                }
            } else if (userWrapper.getSimpleUser() != null) {
                holder.avatar.setDefaultImageResId(R.drawable.img_avatar);
                PostHelper.loadUserAvatar(holder.avatar,
                        userWrapper.getSimpleUser().avatarUrl, true, 0);
                holder.nameView.setText(userWrapper.getSimpleUser().userName);

                holder.desView.setVisibility(View.GONE);
                holder.acceptButton.setText("邀请");
                holder.acceptButton.setVisibility(View.VISIBLE);
                holder.acceptButton.setBackgroundResource(R.drawable.btn_frame_menu_invite);
                holder.acceptButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent inviteIntent = new Intent(activity, SNSInviteActivity.class);
                        inviteIntent.putExtra("ONLYTEXT", true);
                        String text = activity.getResources().getString(
                                R.string.invite_friend_content);
                        // Only category 0 sets CONTENT and TYPE, so any other category starts the
                        // invite screen with just ONLYTEXT. For category 0 the content is "@", the
                        // SNS user name, a space, the invite_friend_content string and a link,
                        // which mentions the invitee in the post.
                        switch (activity.category) {
                            case 0:
                                inviteIntent.putExtra("CONTENT", "@" + userWrapper.getSimpleUser().userName + " " + text + " http://app.sina.com.cn/appdetail.php?appID=APP_ID");
                                inviteIntent.putExtra("TYPE", 0);
                                break;
                        }
                        activity.startActivity(inviteIntent);
                    }
                });
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}
