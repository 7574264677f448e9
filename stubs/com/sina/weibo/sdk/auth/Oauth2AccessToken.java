// Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth), which no public
// registry serves: a Weibo token with its uid and expiry time.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {

    private String token;
    private String uid;
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    /**
     * expiresTime: the moment the token runs out, in milliseconds since the epoch, as a decimal
     * string (what getExpiresTime() gives, as the app stores it). A missing or unreadable value
     * leaves the token expired.
     */
    public Oauth2AccessToken(String token, String expiresTime) {
        this.token = token;
        setExpiresTime(parse(expiresTime));
    }

    private static long parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
