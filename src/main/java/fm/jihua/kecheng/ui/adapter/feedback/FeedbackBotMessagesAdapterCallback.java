/*
 * Events the feedback message adapter raises: load-more near the top, and taps on resend, reget,
 * buttons, photos and links.
 */
package fm.jihua.kecheng.ui.adapter.feedback;

import android.widget.ImageView;

public interface FeedbackBotMessagesAdapterCallback {
    void onLoadMoreRequested();

    void onResendMessage(long messageId);

    void onButtonClicked(String message);

    void onImageClicked(String singlePhotoSource, ImageView photoMessageView);

    void onRegetMessage(long messageIdLong);

    void onLinkClicked(String link);
}
