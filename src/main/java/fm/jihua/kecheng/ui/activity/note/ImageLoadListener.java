/*
 * Implementers receive onLoaded, which takes no arguments and returns nothing.
 */
package fm.jihua.kecheng.ui.activity.note;

/**
 * 下载完成后的回调
 */
public interface ImageLoadListener {
    public void onLoaded();
}
