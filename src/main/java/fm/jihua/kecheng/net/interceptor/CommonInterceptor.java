/*
 * Appends shared query parameters to outgoing request URLs before handing the request down the
 * OkHttp chain. For GET requests whose URL does not contain "admaster", it reads a JSON string
 * from SignUpDeviceBean into a map and adds each entry as a "device[key]" parameter. For any
 * request whose URL does not contain "admaster", it then adds every entry returned by
 * CommonParam.buildParams(). Only the URL is replaced; the method, headers and body come from the
 * original request's builder.
 */
package fm.jihua.kecheng.net.interceptor;

import com.google.gson.Gson;

import fm.jihua.kecheng.entities.SignUpDeviceBean;
import fm.jihua.kecheng.api.CommonParam;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 封装公共参数的拦截器
 */
public final class CommonInterceptor implements Interceptor {

    /**
     * One CommonParam per interceptor instance, reused by every call to intercept.
     */
    CommonParam commonParam = new CommonParam();

    @Override public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request.Builder requestBuilder = originalRequest.newBuilder();
        HttpUrl.Builder builder = originalRequest.url().newBuilder();
        String path = originalRequest.url().toString();
        String method = originalRequest.method();
        //对get方法特殊处理
        if ("GET".equals(method) && !path.contains("admaster")) {
            try {
                Map<String, String> deviceInfoMap = new HashMap<>();
                Gson gson = new Gson();
                String gsonString =
                    SignUpDeviceBean.getLazyInstance().getGsonString();
                // Gson parses into a raw Map. Any exception from here to the end of the loop is
                // caught below: the parameters added so far are kept, and the request still goes
                // out.
                deviceInfoMap = gson.fromJson(gsonString, Map.class);
                for (Map.Entry<String, String> entry :
                    deviceInfoMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if ("agent".equals(key) && value != null) {
                        // Semicolons are removed from the agent value, so "Mozilla/5.0 (Linux;
                        // Android)" is sent as "Mozilla/5.0 (Linux Android)".
                        value = value.replaceAll(";", "");
                    }
                    // Key "os" becomes the query name "device[os]"; HttpUrl.Builder
                    // percent-encodes the name and the value.
                    builder.addQueryParameter("device[" + key + "]", value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //对ad进行特殊处理
        //拼接公共参数
        if(!path.contains("admaster")) {
            for (Map.Entry<String, String> entry :
                commonParam.buildParams().entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        // The rebuilt URL replaces the original one on the same request builder.
        Response originalResponse =
            chain.proceed(requestBuilder.url(builder.build()).build());
        return originalResponse;
    }
}
