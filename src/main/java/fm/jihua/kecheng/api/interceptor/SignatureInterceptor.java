/*
 * Adds a signature header to each outgoing request, computed by CommonUtils.sign from the full URL
 * string including its query.
 */
package fm.jihua.kecheng.api.interceptor;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fm.jihua.kecheng.utils.CommonUtils;

import java.io.IOException;

public final class SignatureInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origin = chain.request();
        Request.Builder newRequestBuilder = origin.newBuilder();
        // header() replaces any existing signature header; the request body is not part of the
        // signed input.
        newRequestBuilder.header("signature", CommonUtils.sign(origin.urlString()));
        return chain.proceed(newRequestBuilder.build());
    }
}
