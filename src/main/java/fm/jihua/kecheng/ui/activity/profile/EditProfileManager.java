/*
 * Keeps the user being edited next to a snapshot made by clone when it was set, so isModified can
 * compare the two with completeEquals. It also passes change and revert events to one optional
 * listener, which gets nothing while none is set.
 */
package fm.jihua.kecheng.ui.activity.profile;

import fm.jihua.kecheng.rest.entities.profile.User;

public class EditProfileManager {
    private User currentUser;
    private User originalUser;
    private CurrentUserChangedListener changeListener;

    EditProfileManager() {

    }

    public void setCurrentUser(User user) {
        currentUser = user;
        if (currentUser != null) {
            // Guarded because setOriginalUser calls clone on its argument; with a null user the
            // earlier snapshot stays as it was.
            setOriginalUser(user);
        }
    }

    public void setOriginalUser(User user) {
        originalUser = user.clone();
    }

    public boolean isModified() {
        // A null current user always counts as modified, even right after setCurrentUser(null).
        return (currentUser == null || !currentUser.completeEquals(originalUser));
    }

    public User getOriginalUser() {
        return originalUser;
    }

    public void fireUserChanged() {
        if (changeListener != null) {
            changeListener.onUserChanged();
        }
    }

    public void fireUserReverted() {
        if (changeListener != null) {
            changeListener.onUserReverted();
        }
    }

    /** An edit of a field of the current user: the listener hears of the change. */
    public void onProfileChanged() {
        fireUserChanged();
    }

    /** The sex was changed (in its dialog): the listener hears of the change. */
    public void onSexChanged() {
        fireUserChanged();
    }

    public void setChangeListener(CurrentUserChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface CurrentUserChangedListener {
        void onUserChanged();

        void onUserReverted();
    }
}
