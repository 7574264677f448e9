package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.DialogInterface;

import fm.jihua.kecheng.rest.entities.bbs.BbsPush;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.utils.CommonUtils;

/**
 * Choice dialog for a post message. Item 0 opens the comment screen and item 1 opens the post's
 * comments with a reply mode. Other items, or a null push, do nothing.
 */
class BBSChatActivity$3$1 implements DialogInterface.OnClickListener {
    final BbsPush push;
    final BBSChatActivity$3 listener;

    BBSChatActivity$3$1(BBSChatActivity$3 listener, BbsPush push) {
        this.listener = listener;
        this.push = push;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int namedMode = 2;
        if (this.push != null) {
            // to is 0 when there is no reply. If the post isn't the current user's (a null post
            // user counts as not), or the reply's author is, to is 1 for an anonymous reply and 2
            // for a named one. Otherwise it is 0.
            int to;
            switch (which) {
                case 0:
                    this.listener.activity.openComment(this.push);
                    return;
                case 1:
                    if (this.push.comment == null || this.push.comment.reply == null) {
                        to = 0;
                    } else if (this.push.post.user == null || !MySelf.isMySelf(this.push.post.user.id)) {
                        to = this.push.comment.reply.anonymous ? 1 : namedMode;
                    } else if (this.push.comment.reply.user != null && !CommonUtils.isEmpty(this.push.comment.reply.user.id) && MySelf.isMySelf(this.push.comment.reply.user.id)) {
                        to = this.push.comment.reply.anonymous ? 1 : namedMode;
                    } else {
                        to = 0;
                    }
                    RouteHelper.openPostComment(this.listener.activity, this.push.post, this.push.post.id, false, true, to, -1);
                    return;
                default:
                    return;
            }
        }
    }
}
