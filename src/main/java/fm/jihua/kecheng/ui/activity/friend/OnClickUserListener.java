/*
 * Callback that a host activity implements to receive the User chosen in MyFriendsFragment.
 */
package fm.jihua.kecheng.ui.activity.friend;

import fm.jihua.kecheng.rest.entities.profile.User;

public interface OnClickUserListener {

    /**
     * 点击好友后的回调
     */
    void onUserClicked(User user);
}
