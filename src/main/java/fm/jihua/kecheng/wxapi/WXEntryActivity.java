/*
 * Handles callbacks from the WeChat SDK for this app. onCreate and onNewIntent pass the launching
 * intent to the app's shared WeChat API, which calls back onReq for messages sent from WeChat or
 * onResp for results of requests the app made. Messages from WeChat lead to HomeActivity, after
 * which the activity closes. A successful login response carries an auth code, which requestOpenId
 * exchanges through DataManager for an openid. The outcome, the openid or null on failure, goes to
 * WeChatAuthHelper.
 */
package fm.jihua.kecheng.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.utils.AppLogger;
import fm.jihua.kecheng.utils.WeChatAuthHelper;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调activity
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set in onCreate and read by the token callback in requestOpenId to show its error toast.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        this.setContentView(R.layout.activity_wxentry);
        // The SDK parses the intent and calls onReq or onResp on this activity as the handler.
        App.getInstance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            // When WeChat asks the app for content, the app only opens the home screen and closes
            // this activity.
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                startActivity(new Intent(WXEntryActivity.this, HomeActivity.class));
                this.finish();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                // A shown message is acted on only for a logged-in user, judged by a non-null
                // token and a non-empty user guid; both branches end by opening HomeActivity.
                App app = App.getInstance();
                // user logged in?
                if (app.getToken() == null || TextUtils.isEmpty(app.getUserGuid())) {
                    startActivity(new Intent(WXEntryActivity.this, HomeActivity.class));
                    this.finish();
                    return;
                }

                ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
                // Both casts assume the request carries a WXAppExtendObject; a different type
                // throws ClassCastException.
                WXAppExtendObject obj = (WXAppExtendObject) showReq.message.mediaObject;
                String json = obj.extInfo;
                // A malformed extInfo is only logged, and navigation continues as for valid JSON.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    AppLogger.logError(e);
                }
                startActivity(new Intent(WXEntryActivity.this, HomeActivity.class));
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            // Denial and cancel of a login are reported to the helper as a failure; like every
            // other code, they fall through to finish().
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Only login responses notify the helper; other request types that are denied or
                // cancelled just close the activity.
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    WeChatAuthHelper.getInstance(null).onAuthCodeReceived(null);
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:  //登录
                        // The auth code is not the openid; requestOpenId trades it for one.
                        String authCode = ((SendAuth.Resp) resp).code;
                        requestOpenId(authCode);
                        break;
                }

                break;
        }
        // Every errCode, listed or not, reaches this call, so the activity closes after a single
        // response.
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current for this reused instance before the new intent is
        // dispatched, as in onCreate.
        setIntent(intent);
        ((App) getApplication()).getWxApi().handleIntent(intent, WXEntryActivity.this);
    }

    /**
     * Sends the code through DataManager and reports to WeChatAuthHelper: the openid on success,
     * null on each failure path.
     */
    public void requestOpenId(String JSCODE) {
        DataManager.getInstance().requestWeixinToken(JSCODE, new SimpleCallback<ResponseBody>() {
            @Override
            public void onCallback(SimpleResponse<ResponseBody> response) {
                // A failure is sent to the helper when there is no data or the body is empty.
                if (!response.hasData()) {
                    WeChatAuthHelper.getInstance(null).onAuthCodeReceived(null);
                    return;
                }

                String result = null;
                try {
                    // string() reads the whole body; an IOException leaves result null, which the
                    // next check treats as a failure.
                    result = response.getData().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (result == null || result.isEmpty()) {
                    WeChatAuthHelper.getInstance(null).onAuthCodeReceived(null);
                    return;
                }
                String errcode = null;
                String errmsg = null;
                String openId = null;
                String accessToken = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string for a missing key, so absent fields never
                    // become null; for example, {"errcode":1,"errmsg":"x"} yields openId "",
                    // errcode "1" and errmsg "x".
                    openId = jsonObject.optString("openid");
                    accessToken = jsonObject.optString("access_token");
                    errcode = jsonObject.optString("errcode");
                    errmsg = jsonObject.optString("errmsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    WeChatAuthHelper.getInstance(null).onAuthCodeReceived(null);
                    return;
                }
                // An openid takes priority over any errcode. If the body has neither key, the
                // helper is not notified.
                if (!TextUtils.isEmpty(openId)) {
                    WeChatAuthHelper.getInstance(null).onAuthCodeReceived(openId);
                } else if (errcode != null && !errcode.isEmpty()) {
                    // The toast shows errcode and errmsg together, using the context captured in
                    // onCreate.
                    Toast.makeText(context, "微信getWxopenID失败" + errcode + " " + errmsg, Toast.LENGTH_LONG).show();
                    WeChatAuthHelper.getInstance(null).onAuthCodeReceived(null);
                }
            }
        });
    }
}
