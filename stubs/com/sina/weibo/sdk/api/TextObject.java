// Stand-in for the Weibo SDK's TextObject (com.sina.weibo.sdk.api), which no public registry
// serves: the text part of a Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
