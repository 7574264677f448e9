/*
 * Starts WeChat login through the app's shared WeChat API and passes the resulting code to the
 * caller's callback. authorize must run before onAuthCodeReceived, because that method calls the
 * callback authorize stored. Login state is simply whether the app holds a WeChat id, which
 * saveToken sets and clearAuth clears. The share, follow and refresh methods have empty bodies.
 */
package fm.jihua.kecheng.utils;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.share.interfaces.AuthHelper;
import fm.jihua.kecheng.share.interfaces.SNSCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class WeChatAuthHelper implements AuthHelper {
    private App app = App.getInstance();
    private Activity activity;
    private SNSCallback loginCallback;
    public static String state = "classbox_android";
    protected static WeChatAuthHelper instance = null;

    /**
     * One instance is shared. Each call with a non-null activity replaces the stored activity,
     * while a null argument keeps the previous one.
     */
    public static WeChatAuthHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new WeChatAuthHelper(activity);
        }
        if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * The constructor ignores its argument, and getInstance sets the activity afterwards.
     */
    public WeChatAuthHelper(Activity activity) {
    }

    @Override
    public void authorize(SNSCallback callback) {
        loginCallback = callback;
        if (!app.getWxApi().isWXAppInstalled()) {
            Bubble.showShort("您尚未安装微信客户顿");
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The request carries the shared static state value, which the WeChat response returns
        // unchanged.
        req.state = state;
        app.getWxApi().sendReq(req);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, SNSCallback callback) {

    }

    private String code;
    /**
     * Stores the code, which getNickname later returns, and reports completion with this helper as
     * the source and no data.
     */
    public void onAuthCodeReceived(String code) {
        this.code = code;
        loginCallback.onComplete(this, null);
    }

    public void saveToken(String openId) {
        App.getInstance().setWechatId(openId);
    }

    SNSCallback callback;
    @Override
    public void fetchUserInfo(SNSCallback callback) {
        // Only stores the callback, since nothing here fetches user info.
        this.callback = callback;

    }

    @Override
    public void shareText(String text, SNSCallback callback) {

    }

    @Override
    public void shareWebpage(String text, String description, String appPath, String wxappOriginId, String imageUrl, String title, SNSCallback callback) {

    }

    @Override
    public void shareImages(String text, ArrayList<HashMap<String, Object>> argLogs, SNSCallback callback) {

    }

    /**
     * Returns a fixed marker string rather than a real token.
     */
    @Override
    public String getAccessToken() {
        return "wx";
    }

    @Override
    public void clearAuth() {
        App.getInstance().setWechatId(null);
    }

    @Override
    public void refreshToken(SNSCallback callback) {

    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public boolean isAuthorized() {
        return App.getInstance().getWechatId() != null;
    }

    @Override
    public String getUid() {
        return "微信";
    }

    @Override
    public void followUser(SNSCallback callback) {

    }

    @Override
    public void shareLink(String text, String link, SNSCallback callback) {

    }

    @Override
    public String getNickname() {
        return code;
    }
}
