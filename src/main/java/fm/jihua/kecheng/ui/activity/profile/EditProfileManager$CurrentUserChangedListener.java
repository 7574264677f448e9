package fm.jihua.kecheng.ui.activity.profile;

/**
 * Called only through fireUserChanged and fireUserReverted, which do nothing when no listener is
 * set.
 */
public interface EditProfileManager$CurrentUserChangedListener {
    void onUserChanged();

    void onUserReverted();
}
