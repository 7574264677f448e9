/*
 * Adds two headers to each request: a SIGNATURE header computed from the request URL, and an
 * "Authorization: Token token=<token>" header when the app holds a non-empty token.
 */
package fm.jihua.kecheng.net.interceptor;

import android.text.TextUtils;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为每个请求添加签名
 */
public final class SignatureInterceptor implements Interceptor {

    @Override public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        String url = originalRequest.url().toString();
        // The signature covers the URL as this interceptor sees it. Query parameters added by
        // interceptors that run later in the chain are not part of it.
        String signature = CommonUtils.getSignature(url);

        requestBuilder.addHeader("SIGNATURE", signature);
        String token = App.getInstance().getToken();
        if(!TextUtils.isEmpty(token)) {
            requestBuilder.addHeader("Authorization", "Token token=" + token);
        }

        return chain.proceed(requestBuilder.build());
    }
}
