package fm.jihua.kecheng.ui.activity.friend;

import fm.jihua.kecheng.share.interfaces.AuthHelper;
import fm.jihua.kecheng.share.interfaces.SNSCallback;

/**
 * Mode 1 handles the auth step and mode 2 the user-info step. Any other mode does nothing.
 */
class AddFriendsActivity$MySNSCallback
        implements SNSCallback
{
    final AddFriendsActivity activity;
    private int mode = 0;

    public AddFriendsActivity$MySNSCallback(AddFriendsActivity activity, int mode)
    {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onSuccess(AuthHelper helper)
    {
        // Cancellation is ignored in every mode.
        switch (this.mode)
        {
        default:
        case 1:
        case 2:
        }
    }

    @Override
    public void onComplete(AuthHelper helper, Object metaData)
    {
        switch (this.mode)
        {
            case 1:
                // A mode-2 callback is chained so the friend list opens only after the user info
                // succeeds.
                helper.getUserInfo(new AddFriendsActivity$MySNSCallback(this.activity, 2));
                return;
            case 2:
                this.activity.openSnsFriends(SnsFriendsProvider.CATEGORY_WEIBO);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean isCancelled()
    {
        return true;
    }
}
