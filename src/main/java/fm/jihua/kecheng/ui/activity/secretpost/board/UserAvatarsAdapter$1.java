package fm.jihua.kecheng.ui.activity.secretpost.board;

/**
 * Declares no members, so it holds no state or behavior.
 */
class UserAvatarsAdapter$1 {
}
