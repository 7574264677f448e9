/*
 * Marker event with no fields; posting an instance is the whole signal.
 */
package fm.jihua.kecheng.eventbus;

public class ScreenAdCloseEvent {
    //开屏广告关闭的时候触发
}
