/*
 * Favor state for one item: whether favored, its count, and the item's guid and type, under
 * snake_case JSON keys.
 */
package fm.jihua.kecheng.ui.widget.webview.model;

import com.google.gson.annotations.SerializedName;

public class JsDealFavor {
    @SerializedName("is_favor")
    public boolean isFavor;
    @SerializedName("favor_count")
    public int favorCount;
    @SerializedName("item_guid")
    public String itemGuid;
    @SerializedName("item_type")
    public String itemType;

    public JsDealFavor() {
    }
}
