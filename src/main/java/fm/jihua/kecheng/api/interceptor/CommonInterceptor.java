package fm.jihua.kecheng.api.interceptor;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fm.jihua.kecheng.api.CommonParam;

import java.io.IOException;
import java.util.Map;

/**
 * Adds the common parameters (token, device_type, version, request_time) to every request of the
 * earlier retrofit API as query parameters, and the token also as the
 * "Authorization: Token token=..." header the server reads the user from.
 */
public final class CommonInterceptor implements Interceptor {

    /** Set by CommonInterceptor_MembersInjector; asked again for each request. */
    CommonParam commonParam;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Map<String, String> params = (commonParam != null ? commonParam : new CommonParam()).buildParams();

        HttpUrl.Builder url = original.httpUrl().newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (original.httpUrl().queryParameter(entry.getKey()) == null) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = original.newBuilder().url(url.build());
        String token = params.get("token");
        if (token != null && original.header("Authorization") == null) {
            builder.header("Authorization", "Token token=" + token);
        }
        return chain.proceed(builder.build());
    }
}
