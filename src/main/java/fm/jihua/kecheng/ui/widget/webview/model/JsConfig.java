/*
 * Holds only a JsNavBar under the navBar field.
 */
package fm.jihua.kecheng.ui.widget.webview.model;

public class JsConfig {
    public JsNavBar navBar;
}
