// Stand-in for the Weibo SDK's WbShareCallback (com.sina.weibo.sdk.share), which no public registry
// serves: the outcome of a Weibo share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
