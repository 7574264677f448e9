package fm.jihua.kecheng.utils;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.share.interfaces.AuthHelper;
import fm.jihua.kecheng.share.interfaces.SNSCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * QQ sign-in. authorize logs in through the QQ SDK (or completes at once with a stored, valid
 * session), keeps token, expiry and openid in App and reports to the callback. The screen must
 * forward onActivityResult here.
 */
public class TencentAuthHelper implements AuthHelper {
    private final Activity activity;
    private final Tencent tencent;

    public TencentAuthHelper(Activity activity) {
        this.activity = activity;
        this.tencent = TencentAuthUtils.getTencent();
    }

    @Override
    public void authorize(final SNSCallback callback) {
        if (isAuthorized()) {
            callback.onComplete(this, null);
            return;
        }
        tencent.login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (response instanceof JSONObject) {
                    JSONObject json = (JSONObject) response;
                    String token = json.optString("access_token", null);
                    String openId = json.optString("openid", null);
                    long expiresIn = json.optLong("expires_in", 0);
                    if (token != null && openId != null) {
                        App app = App.getInstance();
                        app.setTencentToken(token);
                        app.setTencentOpenid(openId);
                        app.setTencentExpires(System.currentTimeMillis() + expiresIn * 1000L);
                        tencent.setAccessToken(token, String.valueOf(expiresIn));
                        tencent.setOpenId(openId);
                    }
                }
                callback.onComplete(TencentAuthHelper.this, response);
            }

            @Override
            public void onError(UiError error) {
                callback.onComplete(TencentAuthHelper.this, error);
            }

            @Override
            public void onCancel() {
                callback.onComplete(TencentAuthHelper.this, null);
            }
        });
    }

    /** Same as authorize (name used by the earlier register screen). */
    public void auth(SNSCallback callback) {
        authorize(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        tencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, SNSCallback callback) {
    }

    /** The identify type the server expects for QQ accounts (as "wx" and "wb" for the others). */
    @Override
    public String getAccessToken() {
        return "qq";
    }

    @Override
    public boolean isAuthorized() {
        return TencentAuthUtils.isLoggedIn() && App.getInstance().getTencentExpires() > System.currentTimeMillis();
    }

    @Override
    public void refreshToken(SNSCallback callback) {
        authorize(callback);
    }

    @Override
    public void clearAuth() {
        TencentAuthUtils.logout2();
    }

    @Override
    public String getUid() {
        return App.getInstance().getTencentOpenid();
    }

    /** The QQ openid stands for the user (it is what the server identifies the account by). */
    @Override
    public String getNickname() {
        return App.getInstance().getTencentOpenid();
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public void fetchUserInfo(SNSCallback callback) {
        callback.onComplete(this, null);
    }

    @Override
    public void followUser(SNSCallback callback) {
        callback.onComplete(this, null);
    }

    @Override
    public void shareText(String text, SNSCallback callback) {
        callback.onComplete(this, null);
    }

    @Override
    public void shareLink(String url, String title, SNSCallback callback) {
        callback.onComplete(this, null);
    }

    @Override
    public void shareWebpage(String url, String title, String content, String imagePath, String imageUrl,
            String webType, SNSCallback callback) {
        callback.onComplete(this, null);
    }

    @Override
    public void shareImages(String content, ArrayList<HashMap<String, Object>> imageData, SNSCallback callback) {
        callback.onComplete(this, null);
    }
}
