/*
 * Holds an id and a route string, used as JsLocalNotification's userInfo.
 */
package fm.jihua.kecheng.ui.widget.webview.model;

public class JsUserInfo {
    public String id;
    public String route;
}
