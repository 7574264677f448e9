// Stand-in for the InAd SDK's NativeAdInfo (com.inad.advertising), which no public registry serves.
// Every request is answered with "no ad" (nativeAdShowFailed) on the main thread; nothing is sent
// anywhere, and the show/click reports of an ad send nothing either.
package com.inad.advertising;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdInfo {

    /** One native ad: title, landing link and image link. */
    public static class NativeAd {
        private final String title;
        private final String clickLink;
        private final String imageLink;

        public NativeAd(String title, String clickLink, String imageLink) {
            this.title = title;
            this.clickLink = clickLink;
            this.imageLink = imageLink;
        }

        public String getTitle() {
            return title;
        }

        public String getClickLink() {
            return clickLink;
        }

        public String getImageLink() {
            return imageLink;
        }

        /** Reports that the ad was shown (nothing is sent). */
        public void sendMonlink() {
        }

        /** Reports that the ad was clicked (nothing is sent). */
        public void sendClickLink() {
        }
    }

    public void getNativeAdInfo(Context context, int width, int height, int adType, String secret, String key,
                                String showType, String target, final OnNativeAdEventListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.nativeAdShowFailed();
            }
        });
    }
}
