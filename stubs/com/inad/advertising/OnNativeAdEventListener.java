// Stand-in for the InAd SDK's OnNativeAdEventListener (com.inad.advertising), which no public
// registry serves: the outcome of a native ad request.
package com.inad.advertising;

public interface OnNativeAdEventListener {
    void nativeAdShowSucess(NativeAdInfo.NativeAd nativeAd);

    void nativeAdShowFailed();
}
