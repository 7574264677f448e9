package com.obverix.musdk.httprequest;

import android.webkit.CookieManager;

import com.obverix.musdk.MuSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests run on a shared background pool and report through HttpCallback on that pool's thread.
 * They carry the WebView cookies of the target URL, so they act as the signed-in MU page.
 */
public class HttpRequestFactory {
    private static final ExecutorService sPool = Executors.newCachedThreadPool();

    public static HttpRequestFactory create() {
        return new HttpRequestFactory();
    }

    public void post(String url, String data, HttpCallback<String> callback) {
        post(url, data == null ? "" : data, "text/plain; charset=utf-8", callback);
    }

    public void post(String url, RequestParameter params, HttpCallback<String> callback) {
        post(url, params.encode(), "application/x-www-form-urlencoded; charset=utf-8", callback);
    }

    private void post(final String url, final String body, final String contentType, final HttpCallback<String> callback) {
        sPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    int timeout = MuSdk.getOption().getTimeout();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    String cookie = CookieManager.getInstance().getCookie(url);
                    if (cookie != null) {
                        conn.setRequestProperty("Cookie", cookie);
                    }
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int code = conn.getResponseCode();
                    List<String> setCookies = conn.getHeaderFields().get("Set-Cookie");
                    if (setCookies != null) {
                        for (String c : setCookies) {
                            CookieManager.getInstance().setCookie(url, c);
                        }
                    }
                    if (code >= 200 && code < 300) {
                        callback.onSuccess(code, read(conn.getInputStream()));
                    } else {
                        callback.onFailure(code, read(conn.getErrorStream()), null);
                    }
                } catch (IOException e) {
                    callback.onFailure(-1, e.getMessage(), e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
