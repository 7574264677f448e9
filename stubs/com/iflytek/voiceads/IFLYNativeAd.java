// Stand-in for the iFlytek ad SDK's IFLYNativeAd (com.iflytek.voiceads), which no public registry
// serves. It takes the ad unit and parameters it is given and answers every request with "no ad"
// through the listener, on the main thread. Nothing is sent anywhere.
package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IFLYNativeAd {

    private final IFLYNativeListener listener;

    public IFLYNativeAd(Context context, String adUnitId, IFLYNativeListener listener) {
        this.listener = listener;
    }

    public void loadAd(int count) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(new AdError(AdError.ERROR_NO_AD, "no ad"));
            }
        });
    }

    public void setParameter(String key, String value) {
    }
}
