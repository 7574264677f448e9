/*
 * Performs HTTP GET or POST requests and reports the status code and body text to a callback.
 * executeSynchronous builds the query string and opens the connection through handlerConnection.
 * That method sets timeouts, writes a JSON body when present and follows 301/302/303 redirects
 * recursively; the body is then read line by line. executeAsyc wraps the same call in a
 * RequestTask on the shared pool, whose forwarder posts the result to the main-thread handler. Any
 * thrown failure reaches the callback as code -1 with the exception message.
 */
package com.fenrenix.advertising.net;

import android.os.Handler;
import android.os.Looper;

import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AsynDataLoader {

    public interface HttpCallback {
        void request(int code, String response);
    }

    private static AsynDataLoader asynDataLoader;

    private AsynDataLoader() {
    }

    public synchronized static AsynDataLoader newIntence() {

        if (CheckUtil.isEmpty(asynDataLoader)) asynDataLoader = new AsynDataLoader();

        return asynDataLoader;
    }

    /**
     * Main-looper handler that ResponseForwarder uses to deliver asynchronous results on the UI
     * thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds the lock only while submitting; the request itself runs later on a pool thread.
     */
    public synchronized void executeAsyc(String url, Map<String, String> params, JSONObject json, HttpCallback callback) {
        Executor.submitExecutor(new RequestTask(this, url, params, json, callback));
    }

    /**
     * Synchronized on the singleton, so requests through it run one at a time, including those
     * started by executeAsyc tasks.
     */
    public synchronized void executeSynchronous(String url, Map<String, String> params, JSONObject json, HttpCallback callback) {

        try {
            if (!CheckUtil.isEmpty(params)) {

                StringBuffer pa = new StringBuffer("?");

                Iterator iterator = params.keySet().iterator();

                while (iterator.hasNext()) {
                    String param = (String) iterator.next();
                    // For example {a=1, b=x y} yields "?a=1&b=x+y&" before trimming; key order
                    // follows the map's iteration order.
                    pa.append(URLEncoder.encode(param, "utf-8") + "=" + URLEncoder.encode(params.get(param), "utf-8") + "&");
                }

                // Drops the trailing '&' left by the loop.
                pa.setLength(pa.length() - 1);

                url += pa.toString();

            }

            URL httpUrl = new URL(url);

            InLog.i("Advertising", "loading data: " + httpUrl);

            HttpURLConnection urlConnection = handlerConnection((HttpURLConnection) httpUrl.openConnection(), json);

            int code = urlConnection.getResponseCode();
            InputStream is;
            // Only 200 and codes of 400 or more produce a readable body. Any other code, such as
            // 204 or 307, is thrown as an error and reported as -1.
            if (code == 200) {
                is = urlConnection.getInputStream();
            } else if (code >= 400) {
                is = urlConnection.getErrorStream();
            } else throw new Throwable("特殊状况异常");

            // No charset is given, so the body is decoded with the platform default charset.
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));

            StringBuffer sb = new StringBuffer();
            String line;
            try {
                // readLine strips line breaks, so a multi-line body arrives joined without
                // newlines.
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                is.close();
                bf.close();
                urlConnection.disconnect();
            }

            if (!CheckUtil.isEmpty(callback)) {
                InLog.d("Advertising", "executeSynchronous" + "response" + "code:" + urlConnection.getResponseCode() + " data: " + sb);
                callback.request(urlConnection.getResponseCode(), sb.toString());
            }
        } catch (Throwable e) {
            InLog.e("call:" + url + " http connection error", e);
            if (!CheckUtil.isEmpty(callback)) {
                callback.request(-1, e.getMessage());
            }
        }
    }

//==============handle http connection================

    private HttpURLConnection handlerConnection(HttpURLConnection urlConnection, JSONObject json) throws IOException {
        // Both connecting and reading give up after 10 seconds.
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(10000);
        urlConnection.setRequestProperty("Charset", "UTF-8");
        urlConnection.setDoInput(true);
        // Without JSON the request is a cacheable GET. With JSON it is a POST that sends the
        // object as UTF-8 with caching off.
        if (CheckUtil.isEmpty(json)) {
            urlConnection.setRequestMethod("GET");
            urlConnection.setUseCaches(true);
        } else {
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setDoOutput(true);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // The body must be written before getResponseCode below, because reading the code
            // sends the request.
            urlConnection.connect();
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            byte[] data = json.toString().getBytes("utf-8");
            dos.write(data, 0, data.length);
            dos.flush();
            dos.close();
        }
        int code = urlConnection.getResponseCode();
        InLog.d("handlerConnection" + "respondcode", code + "");
        // Each hop recurses with the same JSON, so a POST is repeated as a POST at the new
        // location.
        boolean isRedirected = isCodeRedirected(code);
        if (isRedirected) {
            String location = urlConnection.getHeaderField("Location");
            urlConnection.disconnect();
            urlConnection = (HttpURLConnection) new URL(location).openConnection();
            urlConnection = handlerConnection(urlConnection, json);
        }

        return urlConnection;
    }

    /**
     * Only 301, 302 and 303 are followed; 307 and 308 are returned as they are.
     */
    private boolean isCodeRedirected(int code) {
        return code == 301 || code == 302 || code == 303;
    }

}
