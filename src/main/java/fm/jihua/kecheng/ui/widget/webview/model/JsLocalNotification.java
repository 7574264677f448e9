/*
 * Notification fields: body, action text, fire date, repeat interval and a JsUserInfo.
 */
package fm.jihua.kecheng.ui.widget.webview.model;

public class JsLocalNotification {
    public String body;
    public String alertAction;
    public long fireDate;
    public int repeatInterval;
    public JsUserInfo userInfo;
}
