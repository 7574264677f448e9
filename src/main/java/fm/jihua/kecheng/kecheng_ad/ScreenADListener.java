/*
 * Callback receiving the first type-1 ad from a fresh fetch, or null.
 */
package fm.jihua.kecheng.kecheng_ad;

public interface ScreenADListener {
    void onADLoaded(NativeAD nativeAD);
}
