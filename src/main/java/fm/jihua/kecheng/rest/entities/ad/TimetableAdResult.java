/*
 * Groups an ad's title, target URL, image URL and the ad library's native ad object. The
 * constructor fills all four public fields, and they stay writable afterward.
 */
package fm.jihua.kecheng.rest.entities.ad;

import com.inad.advertising.NativeAdInfo;

public class TimetableAdResult {
    public String title;
    public String targetUrl;
    public String imgUrl;
    public NativeAdInfo.NativeAd nativeAd;

    public TimetableAdResult(String title, String targetUrl, String imgUrl, NativeAdInfo.NativeAd nativeAd) {
        this.title = title;
        this.targetUrl = targetUrl;
        this.imgUrl = imgUrl;
        this.nativeAd = nativeAd;
    }
}
