/*
 * Callbacks for a message view: size changes, incoming messages, and outgoing text and images.
 */
package fm.jihua.kecheng.ui.activity.message;

import android.net.Uri;

import fm.jihua.chat.service.MessageText;

public interface MessageFactory {
    void onSizeChanged(int w, int h);

    void onMessageReceived(MessageText msgText);

    void onTextSent(String msg);

    void onImageReady(Uri imageUri);
}
