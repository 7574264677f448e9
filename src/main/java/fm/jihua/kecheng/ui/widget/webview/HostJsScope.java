/*
 * Static handlers for requests from page script in a WebView: most take the calling WebView, a
 * JSON argument object and a JsCallback used to answer the page. Commands that drive the container
 * check that the view is a HereWebView, forward the work, and reply {"success": bool} through
 * doSimpleCallBack and simpleResult. Others read app state (user id, stored campus data, device
 * identifiers) and reply with their own JSON, and some leave the reply to the view or send none.
 * Ad show and click handlers send monitor requests and statistics, and calendar handlers change
 * stored items or open NewCourseActivity.
 */
package fm.jihua.kecheng.ui.widget.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;

import fm.jihua.common.device.TelephonyUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.data.persistence.PersistenceDB;
import fm.jihua.kecheng.data.utils.CalendarItemsUtil;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.function_mark.WebViewMarkManager;
import fm.jihua.kecheng.rest.entities.CalendarItem;
import fm.jihua.kecheng.rest.entities.CampusBox;
import fm.jihua.kecheng.rest.entities.HotDataResult;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.activity.campus.CampusUriHelper;
import fm.jihua.kecheng.ui.course.NewCourseActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.webview.HereWebView;
import fm.jihua.kecheng.ui.webview.JsCallback;
import fm.jihua.kecheng.ui.widget.webview.model.JSChargeRequest;
import fm.jihua.kecheng.ui.widget.webview.model.JSPaymentInfo;
import fm.jihua.kecheng.ui.widget.webview.model.JsCode;
import fm.jihua.kecheng.ui.widget.webview.model.JsConfig;
import fm.jihua.kecheng.ui.widget.webview.model.JsOutLink;
import fm.jihua.kecheng.ui.widget.webview.model.JsShare;
import fm.jihua.kecheng.utils.AdUtil;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.Const;
import fm.jihua.kecheng.utils.GsonUtils;
import fm.jihua.kecheng.utils.MonitorUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostJsScope {

    private static final String TAG = HostJsScope.class.getName();

    /**
     * The handlers below share one pattern: a HereWebView has the request forwarded and the page
     * is told {"success": true}, while any other WebView gets {"success": false} and nothing else
     * happens.
     */
    public static void doLoad(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            ((HereWebView) that).load();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doClose(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            ((HereWebView) that).close();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doShowNavigationBar(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            ((HereWebView) that).showNavigationBar();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doHideNavigationBar(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            ((HereWebView) that).hideNavigationBar();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doSilentClose(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            ((HereWebView) that).silentClose();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doCloseToPre(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            ((HereWebView) that).closeToPrevious();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    /**
     * Gson maps the whole argument object onto JsShare, so the page's field names must match that
     * model; success is reported as soon as share returns, not when sharing finishes.
     */
    public static void doShare(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            JsShare jsShare = GsonUtils.getInstance().fromJson(args.toString(), JsShare.class);
            ((HereWebView) that).share(jsShare);
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    /**
     * The callback is handed on instead of answered here, so the HereWebView is responsible for
     * reporting the payment outcome; only a non-HereWebView gets an immediate failure.
     */
    public static void doPay(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            JSPaymentInfo jsPaymentInfo = GsonUtils.getInstance().fromJson(args.toString(), JSPaymentInfo.class);
            ((HereWebView) that).pay(jsPaymentInfo, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doPayByPingxx(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            JSChargeRequest jsChargeRequest = GsonUtils.getInstance().fromJson(args.toString(), JSChargeRequest.class);
            ((HereWebView) that).payByPingxx(jsChargeRequest, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    /**
     * Same deferred reply as payment: the JsCode parsed from args travels with the callback to
     * selectRegion.
     */
    public static void doSelectRegion(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            JsCode jsCode = GsonUtils.getInstance().fromJson(args.toString(), JsCode.class);
            ((HereWebView) that).selectRegion(jsCode, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doConfig(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            JsConfig jsConfig = GsonUtils.getInstance().fromJson(args.toString(), JsConfig.class);
            ((HereWebView) that).applyConfig(jsConfig);
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doBlockUI(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            ((HereWebView) that).blockUI();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doUnBlockUI(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            ((HereWebView) that).unblockUI();
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    /**
     * The whole argument object is serialized back to a string and passed on as the event payload.
     */
    public static void doTriggerEvent(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            ((HereWebView) that).triggerEvent(args.toString());
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    /**
     * The callback goes to showOutLinkWebView, and success is also reported here right after that
     * call returns.
     */
    public static void doShowOutLinkWebView(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            JsOutLink jsOutLink = GsonUtils.getInstance().fromJson(args.toString(), JsOutLink.class);
            ((HereWebView) that).showOutLinkWebView(jsOutLink, callback);
            doSimpleCallBack(true, callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    /**
     * Works with any WebView because it only needs a Context; a missing "message" key gives an
     * empty string from optString.
     */
    public static void doShowError(WebView that, JSONObject args, JsCallback callback) {
        String message = args.optString("message");
        Hint.showError(that.getContext(), message);
        doSimpleCallBack(true, callback);
    }

    /**
     * Shared reply helper: a failure to build or deliver the result is logged, not rethrown, so a
     * handler never fails just because the page could not be answered.
     */
    private static void doSimpleCallBack(boolean res, JsCallback callback) {
        try {
            callback.apply(simpleResult(res));
        } catch (JsCallback.JsCallbackException | JSONException e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Builds the reply object, for example true gives {"success":true}.
     */
    private static JSONObject simpleResult(boolean res) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("success", res);
        return result;
    }

    /**
     * The callback is given to the view, which answers the page itself; only a non-HereWebView
     * gets an immediate failure.
     */
    public static void doGetImageFromCamera(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            ((HereWebView) that).getImageFromCamera(callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    public static void doGetImageFromAlbum(WebView that, JSONObject args, JsCallback callback) {
        if (that instanceof HereWebView) {
            ((HereWebView) that).getImageFromAlbum(callback);
        } else {
            doSimpleCallBack(false, callback);
        }
    }

    /**
     * Replies {"result": bool} from CommonUtils.canOpenUrl; an absent "url" is checked as an empty
     * string, and errors while replying are logged.
     */
    public static void doCheckURL(WebView that, JSONObject args, JsCallback callback) {
        String url = args.optString("url");
        boolean result = CommonUtils.canOpenUrl(that.getContext(), url);
        try {
            JSONObject re = new JSONObject();
            re.put("result", result);
            callback.apply(re);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Reports the view's own back-history state as {"result": bool}, for any WebView type.
     */
    public static void doCheckCanGoBack(WebView that, JSONObject args, JsCallback callback) {
        boolean result = that.canGoBack();
        try {
            JSONObject re = new JSONObject();
            re.put("result", result);
            callback.apply(re);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Only the empty-URL case answers the page, with {"success": false}; when a URL is present the
     * image viewer opens and no reply is sent.
     */
    public static void doShowImage(WebView that, JSONObject args, JsCallback callback) {
        String url = args.optString("image_url");
        if (TextUtils.isEmpty(url)) {
            doSimpleCallBack(false, callback);
        } else {
            RouteHelper.showImage(that.getContext(), url);
        }
    }

    /**
     * Replies {"guid": id} with the id of the user App currently holds.
     */
    public static void doGetUserGuid(WebView that, JSONObject args, JsCallback callback) {
        String guid = App.getInstance().getCurrentUser().id;
        try {
            JSONObject rep = new JSONObject();
            rep.put("guid", guid);
            callback.apply(rep);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Both persisted values are stored strings and go into the reply as strings, so the page
     * receives {"campusData": {"banners": "...", "campusPlugins": "..."}} and must parse each
     * value itself.
     */
    public static void doGetCampusData(WebView that, JSONObject args, JsCallback callback) {
        String banner = PersistenceDB.getInstance().getString("campus_banners");
        String buxes = PersistenceDB.getInstance().getString("my_boxes");
        JSONObject data = new JSONObject();

        try {
            data.put("banners", banner);
            data.put("campusPlugins", buxes);
            JSONObject rep = new JSONObject();
            rep.put("campusData", data);
            callback.apply(rep);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same "my_boxes" entry is read again as CampusBox[] to give the view a
        // WebViewMarkManager; this runs even if the reply above failed, and the cast relies on the
        // caller passing a HereWebView.
        CampusBox[] boxes = PersistenceDB.getInstance().getObject("my_boxes", CampusBox[].class);
        ((HereWebView) that).setMarkManager(new WebViewMarkManager(boxes,(HereWebView)that));
    }

    /**
     * Non-empty URLs are opened through CampusUriHelper with the application context; no reply is
     * sent either way.
     */
    public static void doOpenUrl(WebView that,JSONObject args,JsCallback callback){
        String url=args.optString("url");
        if (!(url.isEmpty())){
            CampusUriHelper.openUri(App.getInstance(), url, "");
        }
    }

    /**
     * The BBS key clears two categories at once; any other key clears only its own per-key mark,
     * and only while that mark is active.
     */
    public static void doDeleteCampusPluginRemindKey(WebView that, JSONObject args, JsCallback callback) {
        String key = args.optString("key");
        RemindMarkManager markManager = RemindMarkManager.getInstance();
        if (key.equals(HotDataResult.BBS)){
            markManager.clearMark(RemindMarkManager.Category.CAMPUS_BOXES_BBS_NEW);
            markManager.clearMark(RemindMarkManager.Category.CAMPUS_BOXES_BBS);
        }else{
            if (markManager.getMarkFor(RemindMarkManager.Category.CAMPUS_BOXES_, key).isActive()){
                markManager.clearMarkFor(RemindMarkManager.Category.CAMPUS_BOXES_, key);
            }
        }

    }

    /**
     * endTime is compared in seconds against currentTimeMillis, hence the multiplication by 1000:
     * endTime 1000 becomes 1,000,000 ms, which the clock has passed, so the ad counts as timed
     * out. A missing or zero endTime never times out. No reply is sent.
     */
    public static void doShowMonitor(WebView that, JSONObject args, JsCallback callback) {
        String eventName = args.optString("eventName");
        String type = args.optString("type");
        String id = args.optString("id");
        String showMonitor = args.optString("showMonitor");
        boolean showMonitorTag = args.optBoolean("showMonitorRedirect");
        long showMonitorTime = args.optLong("endTime");
        boolean isAdTimeOut = (showMonitorTime > 0 && Long.valueOf(System.currentTimeMillis()) > (showMonitorTime * 1000));
        // The monitor URL request and the redirect report are skipped once timed out, but the
        // StatService event and the plain show report below are sent every time.
        if (CommonUtils.isNotEmpty(showMonitor) && !isAdTimeOut) {
            AdUtil.sendMonitorRequest(App.getInstance(), showMonitor);
        }
        if (showMonitorTag && !isAdTimeOut) {
            MonitorUtils.getInstance().reportShowRedirect(type, id);
        }
        StatService.onEvent(App.getInstance(), eventName, id);
        MonitorUtils.getInstance().reportShow(type, id);
    }


    /**
     * Each element of the "data" array is passed to doShowMonitor as its own argument object with
     * the same callback; a missing array throws JSONException to the caller, and an element that
     * is not an object stops the loop there.
     */
    public static void doShowMonitors(WebView that, JSONObject args, JsCallback callback)throws JSONException {
        JSONArray arr = args.getJSONArray("data");
        for (int i=0;i<arr.length();i++){
            JSONObject obj = arr.getJSONObject(i);
            doShowMonitor(that,obj,callback);
        }
    }

    /**
     * Collects the IMEI, Android ID, package name, version name, OS release and ad target into one
     * reply; any exception is logged and the page then gets no reply.
     */
    public static void doGetZhiquParams(WebView that, JSONObject args, JsCallback callback) {
        try {
            JSONObject rep = new JSONObject();
            rep.put("imei", TelephonyUtil.getImei(App.getInstance()));
            rep.put("aaid", Settings.Secure.getString(that.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            rep.put("appPkg", "fm.jihua.kecheng");
            rep.put("app_version",Const.getVersionName(null));
            rep.put("os","android-" + Build.VERSION.RELEASE);
            rep.put("target",MySelf.get().getAdsTarget());
            callback.apply(rep);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Click counterpart of doShowMonitor with the same seconds-based endTime check; the redirect
     * flag is read from the key "clickMonitorredirect".
     */
    public static void doClickMonitor(WebView that, JSONObject args, JsCallback callback) {
        String eventName = args.optString("eventName");
        String type = args.optString("type");
        String id = args.optString("id");
        String clickMonitor = args.optString("clickMonitor");
        boolean clickMonitorTag = args.optBoolean("clickMonitorredirect");
        long clickMonitorTime = args.optLong("endTime");
        boolean isAdTimeOut = (clickMonitorTime > 0 && Long.valueOf(System.currentTimeMillis()) > (clickMonitorTime * 1000));
        if (CommonUtils.isNotEmpty(clickMonitor) && !isAdTimeOut) {
            AdUtil.sendMonitorRequest(App.getInstance(), clickMonitor);
        }
        if (clickMonitorTag && !isAdTimeOut) {
            MonitorUtils.getInstance().reportClickRedirect(type, id);
        }
        StatService.onEvent(App.getInstance(), eventName, id);
        MonitorUtils.getInstance().reportClick(type, id);
    }

    /**
     * Casts without a type check, so this relies on the caller passing a HereWebView; no reply is
     * sent.
     */
    public static void doRemoveRightButton(WebView that, JSONObject args, JsCallback callback) {
        ((HereWebView) that).removeRightButton();
    }

    /**
     * Same unchecked cast and missing reply as doRemoveRightButton.
     */
    public static void doRemoveLeftButton(WebView that, JSONObject args, JsCallback callback){
        ((HereWebView) that).removeLeftButton();
    }
    /**
     * Adds the item described by args under its "item_type", then signals a calendar change; the
     * page gets no reply.
     */
    public static void doAddCalendarItemShortcut(WebView that, JSONObject args, JsCallback callback) {
        String itemType = args.optString("item_type");
        CalendarItemsUtil.getInstance().addItem(args, itemType);
        CommonUtils.notifyCalendarChanged(false);
    }

    /**
     * Success is reported unconditionally after removeItem, and the change notification follows
     * the reply.
     */
    public static void doDeleteCalendarItem(WebView that, JSONObject args, JsCallback callback) {
        CalendarItemsUtil.getInstance().removeItem(args);
        try {
            callback.apply(simpleResult(true));
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonUtils.notifyCalendarChanged(false);
    }

    /**
     * The item is not stored here: NewCourseActivity is opened in third-party mode with the id,
     * type, name and "add_url" as extras, and that screen completes the addition.
     */
    public static void doAddCalendarItem(WebView that, JSONObject args, JsCallback callback) {
        String localUri = args.optString("add_url");
        String name = args.optString("name");
        String itemType = args.optString("item_type");
        String itemId = args.optString("item_id");

        Intent intent = new Intent(App.getInstance(), NewCourseActivity.class);
        intent.putExtra("IS_THIRD_PARTY_ITEM", true);
        intent.putExtra("ITEM_ID", itemId);
        intent.putExtra("ITEM_TYPE", itemType);
        intent.putExtra("NAME", name);
        intent.putExtra("ADD_URL", localUri);
        ((HereWebView) that).startIntent(intent);
    }

    /**
     * Only an item that findItem locates can be edited; on null nothing happens and no reply is
     * sent. The "edit_url" value travels under the ADD_URL extra, the item itself goes as ITEM,
     * and the screen is started for a result.
     */
    public static void doEditCalendarItem(WebView that, JSONObject args, JsCallback callback) {
        String localUri = args.optString("edit_url");
        String itemId = args.optString("item_id");
        String itemType = args.optString("item_type");
        CalendarItem item = CalendarItemsUtil.getInstance().findItem(itemId, itemType);
        if (item != null) {
            Intent intent = new Intent(App.getInstance(), NewCourseActivity.class);
            intent.putExtra("IS_THIRD_PARTY_ITEM", true);
            intent.putExtra("ITEM_ID", itemId);
            intent.putExtra("ITEM_TYPE", itemType);
            intent.putExtra("NAME", item.name);
            intent.putExtra("ADD_URL", localUri);
            intent.putExtra("ITEM", item);
            ((HereWebView) that).startIntentForResult(intent);
        }
    }

    /**
     * Shows a message with a single OK button that dismisses it; setCancelable(false) keeps back
     * presses and outside touches from closing it.
     */
    public static void alert(WebView that, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(that.getContext());
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Shows the JSON object's toString() text as the message.
     */
    public static void alert(WebView that, JSONObject message) {
        alert(that, message.toString());
    }

}
