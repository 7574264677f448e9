/*
 * Builds QQ share requests for one activity and hands them to the shared client from
 * TencentAuthUtils. shareImage and shareWebPage both pass into doShare with a fixed request type,
 * and the results go to a listener field. The hosting activity must forward its results through
 * onActivityResult2 so the SDK can deliver them to that listener.
 */
package fm.jihua.kecheng.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import fm.jihua.kecheng.R;

public class TencentShareHelper {

    private Activity activity;

    public TencentShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void shareImage(String filePath, String title, String summary, String targetUrl, boolean isSharingToQZone) {
        doShare(filePath, title, summary, targetUrl, isSharingToQZone, 5);
    }

    public void shareWebPage(String imageUrl, String title, String summary, String targetUrl, boolean isSharingToQZone) {
        doShare(imageUrl, title, summary, targetUrl, isSharingToQZone, 1);
    }

    // requestType 5 shares a local image, any other type shares a web page
    public void doShare(String imageUrl, String title, String summary, String targetUrl, boolean isSharingToQZone, int requestType) {
        final Bundle params = new Bundle();
        int flag = isSharingToQZone ? 1 : 0;
        // Local-image shares to QZone carry no title, summary or target URL, and local-image
        // shares to QQ carry only the title.
        if (requestType != 5) {
            params.putString("title", title);
            params.putString("targetUrl", targetUrl);
            params.putString("summary", summary);
        } else if (!isSharingToQZone) {
            params.putString("title", title);
        }
        // The image goes under a different key depending on whether it is a local path or a URL.
        if (requestType == 5) {
            params.putString("imageLocalUrl", imageUrl);
        } else {
            params.putString("imageUrl", imageUrl);
        }
        params.putString("appName", activity.getString(R.string.app_name));
        params.putInt("req_type", requestType);
        params.putInt("cflag", flag);
        TencentAuthUtils.getTencent().shareToQQ(activity, params, listener);
    }

    /**
     * Every callback body is empty, so callers get no signal for success, cancel or failure.
     */
    IUiListener listener = new IUiListener() {
        @Override
        public void onCancel() {
            //取消分享
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
            //分享失败
        }
    };

    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        TencentAuthUtils.getTencent().onActivityResult(requestCode, resultCode, data);
    }
}
