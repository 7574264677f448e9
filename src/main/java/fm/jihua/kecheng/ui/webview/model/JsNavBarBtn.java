package fm.jihua.kecheng.ui.webview.model;

/**
 * A navigation bar button that a page sets through its config: the icon to show and the js function
 * (or one of the host's built-in ones: back, share, save) to run on a tap.
 */
public class JsNavBarBtn {
    public String func = "";
    public String icon_url = "";
    public String text;
}
