/*
 * Province, city and district ids under snake_case JSON keys, plus a region string.
 */
package fm.jihua.kecheng.ui.widget.webview.model;

import com.google.gson.annotations.SerializedName;

public class JsRegion {
    @SerializedName("province_id")
    public String provinceId;
    @SerializedName("city_id")
    public String cityId;
    @SerializedName("district_id")
    public String districtId;
    public String region;
}
