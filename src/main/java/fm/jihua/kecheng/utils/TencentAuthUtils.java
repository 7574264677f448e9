/*
 * Lazily creates one shared QQ SDK client and, whenever the app holds both a stored token and
 * openid, loads them into it on each getTencent call. isLoggedIn checks those two stored values,
 * and logout2 clears them before logging the client out.
 */
package fm.jihua.kecheng.utils;

import com.tencent.tauth.Tencent;

import fm.jihua.kecheng.App;

public class TencentAuthUtils {

    public static Tencent tencent;

    public static Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", App.getInstance());
        }
        if (TencentAuthUtils.isLoggedIn()) {
            // The stored expiry is an absolute time in milliseconds, while the SDK takes the
            // remaining seconds as a string. For example, an expiry 90000 ms ahead gives "90".
            String expiresIn = String.valueOf((App.getInstance().getTencentExpires() - System.currentTimeMillis()) / 1000);
            tencent.setAccessToken(App.getInstance().getTencentToken(), expiresIn);
            tencent.setOpenId(App.getInstance().getTencentOpenid());
        }
        return tencent;
    }

    public static boolean isLoggedIn() {
        return App.getInstance().getTencentToken() != null && App.getInstance().getTencentOpenid() != null;
    }

    public static void logout2() {
        App.getInstance().clearTencentAuth();
        TencentAuthUtils.getTencent().logout(App.getInstance());
    }

}
