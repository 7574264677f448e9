/*
 * Weibo sign-in behind the AuthHelper interface. The constructor builds the SDK AuthInfo and
 * restores a saved token from App, dropping it when its session is no longer valid. authorize
 * starts the SDK single sign-on flow, and its result reaches AuthDialogListener through
 * onActivityResult, which the host activity must forward. That listener writes the token, uid and
 * expiry back to App, so isAuthorized and the next constructor see them. Completion is reported
 * with onComplete; cancel and failure are reported with onSuccess.
 */
package fm.jihua.kecheng.utils;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.share.interfaces.AuthHelper;
import fm.jihua.kecheng.share.interfaces.SNSCallback;
import fm.jihua.kecheng.share.interfaces.SimpleUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeiboAuthHelper implements AuthHelper {

    /**
     * Permissions requested at sign-in, comma separated, as AuthInfo takes them.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write";
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    String uid;
	Activity activity;

    private AuthInfo authInfo;


    public WeiboAuthHelper(Activity activity) {
        this.activity= activity;
        // 创建微博实例
        authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://redirect.example", SCOPE);



        App app = App.getInstance();
        if (app.getWeiboToken() != null) {
            // The expiry is the string AuthDialogListener stored; a token past it reads as an
            // invalid session and is dropped, so isAuthorized starts false.
            accessToken = new Oauth2AccessToken(app.getWeiboToken(), app.getWeiboExpires());
            if (!accessToken.isSessionValid()) {
                accessToken = null;
            }
        }
    }

    @Override
    public String getNickname() {
        return App.getInstance().getWeiboId();
    }

    @Override
    public String getAvatarUrl() {
        return null;

    }


    @Override
    public void authorize(SNSCallback callback) {
        // When already authorized, the callback completes at once and no dialog is shown.
        // Otherwise the SsoHandler is kept in a field, because onActivityResult needs it to finish
        // the flow.
        if(!isAuthorized()){
            UIUtil.showLoadingDialog(activity);
            ssoHandler = new SsoHandler(activity);
            ssoHandler.authorize(new AuthDialogListener(callback));
        }else{
            callback.onComplete(this, null);
        }


    }


    @Override
    public void clearAuth() {
        App.getInstance();
    }

    @Override
    public boolean isAuthorized() {
        App app = App.getInstance();
        // Needs both a live token in this helper and a Weibo id stored in App.
        return accessToken != null && app.getWeiboId() != null;
    }

    @Override
    public void fetchUserInfo(SNSCallback callback) {
        this.callback = callback;
        callback.onComplete(this, null);
    }

    SNSCallback callback;






    @Override
    public void handleActivityResult(int requestCode, int resultCode, SNSCallback callback) {

    }





	@Override
	public void shareText(String text, SNSCallback callback) {
		
	}



    @Override
    public void shareLink(String url, String picUrl, SNSCallback callback) {

	}

    @Override
    public void shareWebpage(String title, String desc, String url, String pic, String user, String source, SNSCallback callback) {


	}

    @Override
    public void shareImages(String text, ArrayList<HashMap<String, Object>> images, SNSCallback callback) {
		
	}



	@Override
	public String getAccessToken() {
		return "wb";
	}

	@Override
	public void refreshToken(SNSCallback callback) {
	}



	@Override
	public String getUid() {
		return App.getInstance().getWeiboId();
	}

	void showBubble(final int res){
		// runOnUiThread lets these helpers be called from any thread, including SDK callbacks.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bubble.showShortRes(res);
			}
		});
	}
	
	void showBubbleMessage(final String message){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bubble.showShort(message);
			}
		});
	}

	@Override
	public void followUser(SNSCallback callback) {
		
	}

	public void release() {
	}





    /**
     * setCallback must run before the SDK reports, because each method dereferences the callback.
     * Success goes to onComplete, while cancel and failure go to onSuccess.
     */
    private class MyWbShareCallback implements WbShareCallback {

        private SNSCallback callback;

        public void setCallback(SNSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onWbShareSuccess() {
            this.callback.onComplete(WeiboAuthHelper.this, null);
        }

        @Override
        public void onWbShareCancel() {
            this.callback.onSuccess(WeiboAuthHelper.this);
        }

        @Override
        public void onWbShareFail() {
            this.callback.onSuccess(WeiboAuthHelper.this);
        }
    }
     SsoHandler ssoHandler;

     WbShareHandler shareHandler;

     Oauth2AccessToken accessToken;

    public void onActivityResult(int requestCode,int resultCode, Intent data) {

        // Before authorize has run there is no handler, and the result is ignored.
        if (ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    class AuthDialogListener implements WbAuthListener {

        private SNSCallback callback;

        public AuthDialogListener(SNSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // Storing the token in the outer field and the uid in App is what makes isAuthorized
            // true afterwards. The expiry goes to App as a decimal string, which the constructor
            // reads back. The loading dialog is dismissed before the callback in every branch.
            String accessToken = token.getToken();
            uid = token.getUid();
            App app = App.getInstance();
            app.setWeiboToken(accessToken);
            app.setWeiboId(uid);
            app.setWeiboExpires(token.getExpiresTime()+"");
            WeiboAuthHelper.this.accessToken = token;
            UIUtil.dismissLoadingDialog(activity);
            callback.onComplete(WeiboAuthHelper.this, null);
        }

        @Override
        public void cancel() {
            UIUtil.dismissLoadingDialog(activity);
            callback.onSuccess(WeiboAuthHelper.this);
        }

        @Override
        public void onFailure(WbConnectErrorMessage e) {
            UIUtil.dismissLoadingDialog(activity);
            callback.onSuccess(WeiboAuthHelper.this);
            // The error text is shown only when the callback reports itself as cancelled.
            if(callback.isCancelled()){
                showBubbleMessage(String.format(activity.getString(R.string.weibo_auth_error),e.getErrorMessage()));
            }
        }

    }


    int state = 0;
    List<SimpleUser> users = new ArrayList<>();
}
