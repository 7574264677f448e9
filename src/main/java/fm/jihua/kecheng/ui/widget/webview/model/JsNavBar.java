package fm.jihua.kecheng.ui.widget.webview.model;

/**
 * The navigation bar part of a page's config (JsConfig.navBar): title and the left and right buttons.
 */
public class JsNavBar {
    public String title;
    public JsNavBarBtn left;
    public JsNavBarBtn right;
}
