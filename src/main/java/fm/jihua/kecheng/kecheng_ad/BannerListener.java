/*
 * Callback receiving the sorted banner ads, or null when loading yields no data.
 */
package fm.jihua.kecheng.kecheng_ad;

import java.util.List;

public interface BannerListener {
    void onBannerLoaded(List<NativeAD> ads);
}
