package fm.jihua.kecheng.ui.widget.webview.model;

/**
 * Nav bar button of the earlier web page host; same fields as the current one, so a config read here
 * also serves the current ClassboxWebFragment.
 */
public class JsNavBarBtn extends fm.jihua.kecheng.ui.webview.model.JsNavBarBtn {
}
