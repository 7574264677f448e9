/*
 * Holds a single code string.
 */
package fm.jihua.kecheng.ui.widget.webview.model;

public class JsCode {
    public String code;
}
