/*
 * Base adapter for FriendRelationShip rows. It inflates item_new_friend, sets the row dividers,
 * binds the related user's avatar and name through FriendRelationShipViewHolder, and then calls
 * onBindExtra. That hook is empty here, so subclasses can add buttons, descriptions or tags. The
 * nested holder also carries helpers reused by other row adapters: divider placement, description
 * and message text, school info and the common-friend tag.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.friends.FriendRelationShip;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.friend.BaseFriendListAdapter.FriendRelationShipViewHolder.DividerPosition;
import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.activity.plugin.SimpleBaseListAdapter;
import fm.jihua.kecheng.ui.activity.secretpost.PostHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.utils.ImageHlp;

public class BaseFriendListAdapter extends SimpleBaseListAdapter<FriendRelationShip> {

    @Override protected int getLayoutId() {
        return R.layout.item_new_friend;
    }

    @Override protected BaseListAdapter.BaseViewHolder createViewHolder() {
        return new FriendRelationShipViewHolder();
    }

    /**
     * bindItem forwards to bindView, so a subclass can override onBindExtra without repeating the
     * divider and user binding.
     */
    protected void bindItem(FriendRelationShip friend, BaseListAdapter.BaseViewHolder vh, int position){
        bindView(friend, vh, position);
    }

    public void bindView(FriendRelationShip friend, BaseListAdapter.BaseViewHolder vh, int position) {
        try {
            FriendRelationShipViewHolder holder = (FriendRelationShipViewHolder) vh;
            if (position == 0) {
                holder.setDivider(DividerPosition.both);
            } else {
                holder.setDivider(DividerPosition.bottom);
            }
            // bindUser reads the user's fields, so a null user throws and is caught below, and
            // onBindExtra is then skipped for that row.
            holder.bindUser(friend.getUser());
            onBindExtra(friend, holder, position);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    protected void onBindExtra(FriendRelationShip friend, FriendRelationShipViewHolder holder, int position) {
    }

    /**
     *  头像 - 大标题 - 中间描述 - 小标题<br/>
     *  上下分割线<br/>
     *  Accept Ignore<br/>
     *  新请求标签<br/>
     *  共有好友标签
     */
    public static class FriendRelationShipViewHolder extends BaseListAdapter.BaseViewHolder {
        // Views are bound by BaseFriendListAdapter$FriendRelationShipViewHolder$$ViewInjector
        protected CachedImageView avatar;
        protected Button acceptButton;
        protected Button ignoreButton;
        protected TextView nameView;
        protected TextView desView;
        protected TextView messageView;
        protected LinearLayout buttonsLayout;
        protected ImageView gopImageView;
        protected ImageView newRequestIcon;
        protected  ImageView commonFriendTag;
        protected  ImageView dividerTop;
        protected  ImageView dividerBottom;

        public enum DividerPosition {
            both, top, bottom
        }

        /**
         * Every case sets both dividers, so a recycled row never keeps a divider from an earlier
         * position.
         */
        public void setDivider(DividerPosition pos) {
            switch (pos) {
                case both:
                    dividerBottom.setVisibility(View.VISIBLE);
                    dividerTop.setVisibility(View.VISIBLE);
                    break;
                case top:
                    dividerBottom.setVisibility(View.GONE);
                    dividerTop.setVisibility(View.VISIBLE);
                    break;
                case bottom:
                    dividerBottom.setVisibility(View.VISIBLE);
                    dividerTop.setVisibility(View.GONE);
                    break;
            }
        }

        public void setDesAndMessage(String des, String message) {
            desView.setText(des);
            if (!TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.VISIBLE);
                // Normalise full-width and spaced colons to ": "
                message = message.replace("：", ":");
                // Collapsing ": " before expanding again keeps the spacing single: "A：B" and "A:
                // B" both become "A:B" and then "A: B".
                message = message.replace(": ", ":");
                message = message.replace(":", ": ");
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }

        /**
         * A sex value of 1 leaves the name unselected and any other value selects it, so the name
         * view's state can style the two cases differently.
         */
        public void bindUser(User user) {
            avatar.setShowMark(user.is_verified);
            PostHelper.loadUserAvatar(avatar, user.tiny_avatar_url, false, user.sex);
            if (user.sex==1) {
                nameView.setSelected(false);
            } else {
                nameView.setSelected(true);
            }
            nameView.setText(user.name);
        }

        public void bindSchoolInfo(User user) {
            // School, department and grade are joined by spaces. If the text's measured width
            // exceeds the view's measured width, the grade is dropped. Before the view has been
            // measured its width is 0, so any non-empty text takes the shorter form.
            String schoolInfo = user.school + " " + user.department + " " + user.grade;
            desView.setText(schoolInfo);
            float length = desView.getPaint().measureText(schoolInfo);
            float width = desView.getMeasuredWidth();
            if (length > width) {
                desView.setText(user.school + " " + user.department);
            }
            // The message line shows the signature over at most two lines, or default_signature
            // when the signature is null or empty.
            messageView.setMaxLines(2);
            if (!TextUtils.isEmpty(user.signature)) {
                messageView.setText(user.signature);
            } else {
                messageView.setText(R.string.default_signature);
            }
        }

        public void setCommonTagVisible(Context c, boolean b) {
            if (b) {
                // Showing the tag reserves 60 dp of right padding on the name; hiding it sets the
                // padding to 0 on all four sides.
                int pd = ImageHlp.dpToPx(c, 60.0);
                nameView.setPadding(0, 0, pd, 0);
                commonFriendTag.setVisibility(View.VISIBLE);
            } else {
                nameView.setPadding(0, 0,0,0);
                commonFriendTag.setVisibility(View.GONE);
            }
        }


    }
}
