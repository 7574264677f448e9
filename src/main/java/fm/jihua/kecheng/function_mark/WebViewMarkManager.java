package fm.jihua.kecheng.function_mark;

import android.webkit.WebView;

import fm.jihua.kecheng.rest.entities.CampusBox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the campus web page about the red dots of its boxes: it sends them once when created and
 * again whenever one of them changes until release(), by calling the page's
 * window.onRemindMarksChanged(marks), where marks maps each box name to its mark count.
 */
public class WebViewMarkManager implements RemindMarkManager.MarkListener {

    private final CampusBox[] boxes;
    private final WebView webView;

    public WebViewMarkManager(CampusBox[] boxes, WebView webView) {
        this.boxes = boxes == null ? new CampusBox[0] : boxes;
        this.webView = webView;
        RemindMarkManager manager = RemindMarkManager.getInstance();
        for (CampusBox box : this.boxes) {
            if (box != null && box.name != null) {
                manager.addListener(RemindMarkManager.buildKey(RemindMarkManager.Category.CAMPUS_BOXES_, box.name), this);
            }
        }
        onMarkChanged();
    }

    /** The page is gone: its boxes' changes are no longer sent to it. */
    public void release() {
        RemindMarkManager manager = RemindMarkManager.getInstance();
        for (CampusBox box : boxes) {
            if (box != null && box.name != null) {
                manager.removeListener(RemindMarkManager.buildKey(RemindMarkManager.Category.CAMPUS_BOXES_, box.name), this);
            }
        }
    }

    @Override
    public void onMarkChanged() {
        if (webView == null) {
            return;
        }
        JSONObject marks = new JSONObject();
        RemindMarkManager manager = RemindMarkManager.getInstance();
        try {
            for (CampusBox box : boxes) {
                if (box != null && box.name != null) {
                    marks.put(box.name, manager.getMarkFor(RemindMarkManager.Category.CAMPUS_BOXES_, box.name).count);
                }
            }
        } catch (JSONException e) {
            return;
        }
        final String script = "javascript:window.onRemindMarksChanged && window.onRemindMarksChanged(" + marks + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
