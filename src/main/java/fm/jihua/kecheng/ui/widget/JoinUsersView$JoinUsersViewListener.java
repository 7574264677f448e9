package fm.jihua.kecheng.ui.widget;

import fm.jihua.kecheng.rest.entities.profile.User;

import java.util.List;

/**
 * Callbacks from JoinUsersView for one tapped avatar or for the whole list.
 */
public interface JoinUsersView$JoinUsersViewListener {
        public void onUsersClick(List<User> users);

        public void onUserClick(User user);
    }
