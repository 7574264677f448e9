/*
 * Pairs an event name, keyed event_name in JSON, with an arbitrary data payload.
 */
package fm.jihua.kecheng.ui.widget.webview.model;

import com.google.gson.annotations.SerializedName;

public class JsCallbackData {
    /**
     * Event name for region selection.
     */
    public static final String EVENT_SELECT_REGION = "select_region";

    @SerializedName("event_name")
    public String eventName;
    public Object data;

    public JsCallbackData() {
    }

    public JsCallbackData(String eventName, Object data) {
        this.eventName = eventName;
        this.data = data;
    }
}
