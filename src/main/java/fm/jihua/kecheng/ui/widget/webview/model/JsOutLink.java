/*
 * Serializable holder for a single url string.
 */
package fm.jihua.kecheng.ui.widget.webview.model;

import java.io.Serializable;

public class JsOutLink implements Serializable {
    public String url;
}
