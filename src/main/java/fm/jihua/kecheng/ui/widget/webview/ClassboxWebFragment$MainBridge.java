/*
 * Turns calls from the hosted page into native actions on its ClassboxWebFragment: closing the
 * screen, nav bar changes, progress blocking, sharing, payments, region picking and course
 * screens. Some results are answered through the JsCallback the page passed in. Others travel as a
 * javascript:HostApp.mtxMessage("commonCallback", ...) call or a local "webview_callback"
 * broadcast. Pingxx payments finish outside this class: the callback is parked on the fragment,
 * and the fragment answers it in onActivityResult.
 */
package fm.jihua.kecheng.ui.widget.webview;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.squareup.okhttp.ResponseBody;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.pay.AlipayTool;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.rest.entities.mall.ThemeProduct;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.webview.JsCallback;
import fm.jihua.kecheng.ui.widget.DistrictWheelView;
import fm.jihua.kecheng.ui.widget.DistrictWheelViewHelper;
import fm.jihua.kecheng.ui.widget.webview.model.JSChargeRequest;
import fm.jihua.kecheng.ui.widget.webview.model.JSPaymentInfo;
import fm.jihua.kecheng.ui.widget.webview.model.JsCallbackData;
import fm.jihua.kecheng.ui.widget.webview.model.JsCode;
import fm.jihua.kecheng.ui.widget.webview.model.JsConfig;
import fm.jihua.kecheng.ui.widget.webview.model.JsOutLink;
import fm.jihua.kecheng.ui.widget.webview.model.JsRegion;
import fm.jihua.kecheng.ui.widget.webview.model.JsShare;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ClassboxWebFragment$MainBridge implements IBridge {
    final ClassboxWebFragment fragment;

    ClassboxWebFragment$MainBridge(ClassboxWebFragment classboxWebFragment) {
        this.fragment = classboxWebFragment;
    }

    @Override
    public void close() {
        // Finishing is handed to CommonUtils.runDelayed with zero delay, so it runs from that
        // runnable and not inside the bridge call itself.
        CommonUtils.runDelayed(0, new Runnable() {
            @Override
            public void run() {
                fragment.getActivity().finish();
            }
        });
    }

    @Override
    public void silentClose() {
        CommonUtils.runDelayed(0, new Runnable() {
            @Override
            public void run() {
                fragment.getActivity().finish();
                // A 0/0 transition right after finish() removes the exit animation; that is the
                // only difference from close().
                fragment.getActivity().overridePendingTransition(0 , 0);
            }
        });
    }

    @Override
    public void closeToPrevious() {

    }

    @Override
    public void share(JsShare shareData) {
        RouteHelper.openJsShare(fragment.getActivity(), shareData);
    }

    @Override
    public void blockUI() {
        UIUtil.showProgress(fragment.getActivity());
    }

    @Override
    public void applyConfig(JsConfig config) {
        // A null config or one without navBar changes nothing. Otherwise the title is set only
        // when non-empty, and each side button is replaced only when the page supplied it.
        if (config == null || config.navBar == null) {
            return;
        }

        if (!TextUtils.isEmpty(config.navBar.title)) {
            fragment.getActivity().setTitle(config.navBar.title);
        }
        if (config.navBar.left != null) {
            fragment.setNavLeft(config.navBar.left);
        }
        if (config.navBar.right != null) {
            fragment.setNavRight(config.navBar.right);
        }
    }

    @Override
    public void pay(JSPaymentInfo paymentInfo, final JsCallback callback) {
        // The pay tool's DataCallback reads msg.obj as the boolean outcome and answers the page
        // with {"success": true|false}. If the page passed no callback, the result is dropped.
        final AlipayTool payTool = new AlipayTool(fragment.getActivity(), new DataCallback() {
            @Override
            public void deliver(Message msg) {
                boolean success = (boolean) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("success", success);
                    if (callback != null) {
                        callback.respond(jsonObject);
                    }
                } catch (JSONException | JsCallback.JsCallbackException e) {
                    AppLogger.logException(e);
                }
            }
        });
        // paymentInfo must be non-null; its description, name and price are copied onto a
        // ThemeProduct, and the order id and notify URL go to the pay call.
        Product product = new ThemeProduct();
        product.introduction = paymentInfo.productDescription;
        product.name = paymentInfo.productName;
        product.price = paymentInfo.price;
        payTool.pay(product, paymentInfo.orderId, paymentInfo.notifyUrl);
    }

    @Override
    public void payByPingxx(JSChargeRequest chargeRequest, final JsCallback payCallback) {
        // The callback is kept on the fragment because the outcome arrives later in
        // onActivityResult under request code 1, not in this method.
        fragment.mPayJsCallback = payCallback;

        Callback<ResponseBody> responseCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                // payByPingxxSdk returns false for a null response, a body whose "success" is
                // false, or any parse or read error. All of these show the failure dialog, as a
                // network failure does.
                if (!fragment.payByPingxxSdk(response)) {
                    fragment.toastPayFailMsg();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                fragment.toastPayFailMsg();
            }
        };

        fragment.mClassboxService.getPingxxCharge(chargeRequest.baseUrl, chargeRequest.orderNo, chargeRequest.channel).enqueue(responseCallback);
    }

    @Override
    public void selectRegion(JsCode defaultRegionCode, JsCallback callback) {
        DistrictWheelViewHelper helper = new DistrictWheelViewHelper(fragment.getActivity());
        // Each region change is wrapped as JsCallbackData tagged "select_region", serialized with
        // Gson and pushed into the page as a commonCallback message.
        DistrictWheelView.OnDistrictChangeListener listener = new DistrictWheelView.OnDistrictChangeListener() {
            @Override
            public void onDistrictChanged(JsRegion selectedRegion) {
                JsCallbackData jsCallbackData = new JsCallbackData("select_region", selectedRegion);
                String json = GsonUtils.getGson().toJson(jsCallbackData);
                fragment.mWebView.loadUrl("javascript:HostApp.mtxMessage(\"commonCallback\", " + json + ")");
            }
        };
        helper.setOnDistrictChangeListener(listener);
        // defaultRegionCode must be non-null, since its code seeds the picker's starting position.
        helper.show(fragment.mWebView, defaultRegionCode.code);
    }

    @Override
    public void unblockUI() {
        UIUtil.dismissProgress(fragment.getActivity());
    }

    @Override
    public void showNavigationBar() {
        fragment.showActionBar();
    }

    @Override
    public void hideNavigationBar() {
        fragment.hideActionBar();
    }

    @Override
    public void load() {

    }

    @Override
    public void triggerEvent(String data) {
        // The data goes out as a local broadcast with action "webview_callback". Every fragment
        // receiver registered for it, this one included, passes it back to its page as a
        // commonCallback message.
        Intent intent = new Intent("webview_callback");
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(intent);

    }

    @Override
    public void showOutLinkWebView(JsOutLink outLink) {
        // An empty URL is ignored. loadUrlInner loads straight into the WebView and skips the
        // Taobao, intent and token routing of loadUrl.
        if (!TextUtils.isEmpty(outLink.url)) {
            fragment.loadUrlInner(outLink.url);
        }
    }

    @Override
    public void startAddCourse(Intent addIntent) {
        // Request code 2 matches ADD_CALENDAR_ITEM_CODE, so an OK result from the course screen
        // makes the fragment reload the page.
        fragment.startActivityForResult(addIntent, 2);
    }

    @Override
    public void startEditCourse(Intent editCourseIntent) {
        fragment.startActivityForResult(editCourseIntent, 2);
    }

    @Override
    public void removeLeftButton() {
        if (fragment.mNavLeft != null) {
            // With func cleared, home and back fall through to WebView history or finishing the
            // activity. The left icon_url is left as it was.
            fragment.mNavLeft.func = "";
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void removeRightButton() {
        if (fragment.mNavRight != null) {
            // Clearing both func and icon_url makes onPrepareOptionsMenu take its "empty func"
            // branch and hide the right item once the menu is invalidated.
            fragment.mNavRight.func = "";
            fragment.mNavRight.icon_url = "";
            fragment.getActivity().supportInvalidateOptionsMenu();
        }
    }

    /** The page's camera and album calls: this screen takes no picture for it, and tells it that no image comes. */
    @Override
    public void getImage(JsCallback callback) {
        try {
            callback.apply(false);
        } catch (JsCallback.JsCallbackException e) {
            AppLogger.logException(e);
        }
    }
}
