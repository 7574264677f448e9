/*
 * Parcelable holder for a charge request's base URL, order number and channel, with Gson names
 * base_url and order_no for the first two.
 */
package fm.jihua.kecheng.ui.widget.webview.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class JSChargeRequest implements Parcelable{

    @SerializedName("base_url")
    public String baseUrl;
    @SerializedName("order_no")
    public String orderNo;
    public String channel;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor below; any of the three
        // strings may be null.
        dest.writeString(this.baseUrl);
        dest.writeString(this.orderNo);
        dest.writeString(this.channel);
    }

    public JSChargeRequest() {
    }

    protected JSChargeRequest(Parcel in) {
        this.baseUrl = in.readString();
        this.orderNo = in.readString();
        this.channel = in.readString();
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<JSChargeRequest> CREATOR = new Parcelable.Creator<JSChargeRequest>() {
        @Override
        public JSChargeRequest createFromParcel(Parcel source) {
            return new JSChargeRequest(source);
        }

        @Override
        public JSChargeRequest[] newArray(int size) {
            return new JSChargeRequest[size];
        }
    };
}
