/*
 * Adds nothing to ShareParam; only gives it a separate type here.
 */
package fm.jihua.kecheng.ui.widget.webview.model;

import fm.jihua.kecheng.rest.entities.ShareParam;

public class JsShare extends ShareParam {
}
