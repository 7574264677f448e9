package fm.jihua.kecheng.ui.activity.secretpost.board;

import fm.jihua.kecheng.ui.widget.CachedImageView;

/**
 * Holds the avatar view found once at inflate time. It is stored as the row's tag.
 */
class UserAvatarsAdapter$ViewHolder {
    CachedImageView avatar;
}
