package fm.jihua.kecheng.utils;

import com.iflytek.voiceads.NativeADDataRef;

import fm.jihua.kecheng.entities.TrackEvent;

/**
 * Keeps the iFlytek native ad that the home screen shows as its fallback splash ad and counts
 * its loads and failures.
 */
public class IFlyUtil {
    private NativeADDataRef ad;

    public void saveAd(NativeADDataRef ad) {
        this.ad = ad;
        MonitorUtils.getInstance().track(new TrackEvent("iflyAdLoaded", ad == null ? "" : ad.getTitle()));
    }

    public void handleAdFailed() {
        ad = null;
        MonitorUtils.getInstance().track(new TrackEvent("iflyAdFailed", ""));
    }

    public void release() {
        ad = null;
    }
}
