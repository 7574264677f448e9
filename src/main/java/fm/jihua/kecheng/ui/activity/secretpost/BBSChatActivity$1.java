package fm.jihua.kecheng.ui.activity.secretpost;

import fm.jihua.kecheng.rest.entities.bbs.BbsPush;

/**
 * Routes adapter callbacks. Icon taps open the comment screen, and the load-more row fetches the
 * next page.
 */
class BBSChatActivity$1 implements BBSMessageListAdapter.OnMessageIconClick {
    final BBSChatActivity activity;

    BBSChatActivity$1(BBSChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIconClick(BbsPush push) {
        this.activity.openComment(push);
    }

    @Override
    public void onLoadClick() {
        this.activity.loadMoreMessages();
    }
}
