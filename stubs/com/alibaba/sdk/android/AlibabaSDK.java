// Stand-in for the Alibaba/Taobao trade SDK's entry point (com.alibaba.sdk.android.AlibabaSDK),
// which no public registry serves. The SDK is never initialised here (isInitSucceed() is false),
// and its item service answers every request with a failure, on the main thread. Nothing is sent
// anywhere.
package com.alibaba.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public class AlibabaSDK {

    /** Failure code reported when the SDK is not available. */
    public static final int ERROR_NOT_INITIALIZED = 10010;

    private static final ItemService ITEM_SERVICE = new ItemService() {
        @Override
        public void showTaokeItemDetailByItemId(Activity activity, final TradeProcessCallback callback,
                                                TaeWebViewUiSettings settings, long itemId, int itemType,
                                                Map<String, String> exParams, TaokeParams taokeParams) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(ERROR_NOT_INITIALIZED, "Alibaba SDK is not available");
                }
            });
        }
    };

    private AlibabaSDK() {
    }

    public static boolean isInitSucceed() {
        return false;
    }

    /** The service of that type, or null when the stand-in has none. */
    public static <T> T getService(Class<T> type) {
        if (type == ItemService.class) {
            return type.cast(ITEM_SERVICE);
        }
        return null;
    }
}
