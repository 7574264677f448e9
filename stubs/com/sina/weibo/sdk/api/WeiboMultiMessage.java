// Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api), which no public registry
// serves: one Weibo post made of text and/or an image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;

    public boolean checkArgs() {
        boolean hasText = textObject != null && textObject.text != null && textObject.text.length() > 0;
        boolean hasImage = imageObject != null && imageObject.imageData != null && imageObject.imageData.length > 0;
        return hasText || hasImage;
    }
}
