package fm.jihua.kecheng.ui.webview.model;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Added to the web view as "HtmlViewer": the page hands its html back through showHTML, so the host can
 * tell a blank page from a loaded one.
 */
public class MyJavaScriptInterface {
    private Context context;
    private String htmlContent;

    public MyJavaScriptInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void showHTML(String html) {
        htmlContent = html;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }
}
