package fm.jihua.kecheng.ui.activity.secretpost;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import fm.jihua.chat.service.Message;
import fm.jihua.kecheng.rest.entities.bbs.BbsPush;
import fm.jihua.kecheng.rest.entities.bbs.PostNotification;
import fm.jihua.kecheng.ui.activity.campus.CampusUriHelper;
import fm.jihua.kecheng.ui.helper.DialogHelper;
import fm.jihua.kecheng.utils.GsonUtils;

/**
 * Post messages open a two-choice dialog. post_notification messages open their redirect_url, and
 * do nothing when it is empty. Other types and non-Message items are ignored.
 */
class BBSChatActivity$3 implements AdapterView.OnItemClickListener {
    final BBSChatActivity activity;

    BBSChatActivity$3(BBSChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object itemData = parent.getAdapter().getItem(position);
        if (itemData != null) {
            if (itemData instanceof Message) {
                Message message = (Message) itemData;
                if (message.getType().equals("post")) {
                    // The body is JSON parsed into BbsPush. The dialog handler ignores every
                    // choice when the result is null.
                    BbsPush push = (BbsPush) GsonUtils.getInstance().fromJson(message.getBody(), BbsPush.class);
                    DialogHelper.showChoiceDialog(this.activity, this.activity.getResources().getStringArray(2131558404), new BBSChatActivity$3$1(this, push));
                } else if (message.getType().equals("post_notification")) {
                    PostNotification pn = (PostNotification) GsonUtils.getInstance().fromJson(message.getBody(), PostNotification.class);
                    if (!TextUtils.isEmpty(pn.redirect_url)) {
                        CampusUriHelper.openUri(this.activity, pn.redirect_url, pn.redirect_url);
                    }
                }
            }
        }
    }
}
