/*
 * Serializable payment description with order, price and product fields plus a nested address,
 * whose snake_case JSON keys Gson maps onto the fields.
 */
package fm.jihua.kecheng.ui.widget.webview.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JSPaymentInfo implements Serializable {
    private static final long serialVersionUID = -3532517960646576123L;

    /**
     * Non-static inner class, so each JSAddress instance keeps a reference to an enclosing
     * JSPaymentInfo.
     */
    public class JSAddress implements Serializable {
        public String name;
        public String phone;
        @SerializedName("address_detail")
        public String addressDetail;

        public JSAddress() {
        }
    }

    @SerializedName("payment_name")
    public String paymentName;
    @SerializedName("notify_url")
    public String notifyUrl;
    @SerializedName("order_id")
    public String orderId;
    public float price;
    @SerializedName("product_name")
    public String productName;
    @SerializedName("product_description")
    public String productDescription;
    @SerializedName("address_info")
    public JSAddress addressInfo;

    public JSPaymentInfo() {
    }
}
