/*
 * Looks up each view of the friend-relationship row by id and assigns it to the matching
 * FriendRelationShipViewHolder field; reset sets all of those fields back to null. Every lookup
 * uses findRequiredView, so the row layout must contain all twelve ids, or binding fails. These
 * are the avatar, both buttons, name, description, message, button layout, gop image, new-request
 * icon, common-friend tag and both dividers.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class BaseFriendListAdapter$FriendRelationShipViewHolder$$ViewInjector<T extends BaseFriendListAdapter.FriendRelationShipViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar'");
        // castView converts the found View to the field's declared type, so a layout widget of
        // another type, such as a plain TextView where a Button field expects one, fails at this
        // step.
        target.avatar = finder.castView(view, R.id.iv_avatar, "field 'mIvAvatar'");
        view = finder.findRequiredView(source, R.id.btn_accept, "field 'mBtnAccept'");
        target.acceptButton = finder.castView(view, R.id.btn_accept, "field 'mBtnAccept'");
        view = finder.findRequiredView(source, R.id.btn_ignore, "field 'mBtnIgnore'");
        target.ignoreButton = finder.castView(view, R.id.btn_ignore, "field 'mBtnIgnore'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
        target.nameView = finder.castView(view, R.id.tv_name, "field 'mTvName'");
        view = finder.findRequiredView(source, R.id.tv_des, "field 'mTvDes'");
        target.desView = finder.castView(view, R.id.tv_des, "field 'mTvDes'");
        view = finder.findRequiredView(source, R.id.tv_message, "field 'mTvMessage'");
        target.messageView = finder.castView(view, R.id.tv_message, "field 'mTvMessage'");
        view = finder.findRequiredView(source, R.id.layout_buttons, "field 'mLayoutButtons'");
        target.buttonsLayout = finder.castView(view, R.id.layout_buttons, "field 'mLayoutButtons'");
        view = finder.findRequiredView(source, R.id.iv_gop, "field 'mGopImageView'");
        target.gopImageView = finder.castView(view, R.id.iv_gop, "field 'mGopImageView'");
        view = finder.findRequiredView(source, R.id.iv_new_request, "field 'mIvNewRequest'");
        target.newRequestIcon = finder.castView(view, R.id.iv_new_request, "field 'mIvNewRequest'");
        view = finder.findRequiredView(source, R.id.iv_common_friend, "field 'mIvCommonFriendTag'");
        target.commonFriendTag = finder.castView(view, R.id.iv_common_friend, "field 'mIvCommonFriendTag'");
        // The two dividers are the only views that the holder's setDivider touches.
        view = finder.findRequiredView(source, R.id.iv_divider_top, "field 'mIvDividerTop'");
        target.dividerTop = finder.castView(view, R.id.iv_divider_top, "field 'mIvDividerTop'");
        view = finder.findRequiredView(source, R.id.iv_divider_bottom, "field 'mIvDividerBottom'");
        target.dividerBottom = finder.castView(view, R.id.iv_divider_bottom, "field 'mIvDividerBottom'");
    }

    @Override
    public void reset(T target) {
        target.avatar = null;
        target.acceptButton = null;
        target.ignoreButton = null;
        target.nameView = null;
        target.desView = null;
        target.messageView = null;
        target.buttonsLayout = null;
        target.gopImageView = null;
        target.newRequestIcon = null;
        target.commonFriendTag = null;
        target.dividerTop = null;
        target.dividerBottom = null;
    }
}
