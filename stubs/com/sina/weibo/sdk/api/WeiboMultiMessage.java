// Stand-in for the Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api), which no public registry
// serves: one Weibo post made of text and/or an image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
