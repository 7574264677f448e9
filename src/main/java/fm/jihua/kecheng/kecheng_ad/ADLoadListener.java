/*
 * Callback that receives one selected ad, or null when none.
 */
package fm.jihua.kecheng.kecheng_ad;

public interface ADLoadListener {
    void onADLoaded(NativeAD nativeAD);
}
