/*
 * Button description made of icon, func and text strings.
 */
package fm.jihua.kecheng.ui.widget.webview.model;

public class JsNavBtnItem {
    public String icon;
    public String func;
    public String text;
}
