package fm.jihua.kecheng.rest.service;

import com.android.volley.Request;

import fm.jihua.kecheng.utils.consts.ServerConst;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One request to the server: http method, full url, and what goes with it. GET params end up in
 * the query string (DELETE too), other methods send a JSON body when one is given, otherwise the params as a
 * form (or as multipart when files are attached). clientClass names the class the JSON reply is
 * parsed into, for senders that take no class of their own (BaseDataAdapter.sendRequest).
 */
public class RestEntity {

    public String method;
    public int methodCode;
    public String url;
    public JSONObject body;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, File> files = new LinkedHashMap<String, File>();
    public Class clientClass;

    public RestEntity(String url) {
        this("get", url, null);
    }

    public RestEntity(String method, String url) {
        this(method, url, null);
    }

    public RestEntity(String method, String url, JSONObject body) {
        this.method = method == null ? "get" : method.toLowerCase();
        this.methodCode = toMethodCode(this.method);
        this.url = buildUrl(url);
        this.body = body;
    }

    /**
     * Relative paths ("/api/v2/...") are put under ServerConst.buildServerUrl(); absolute urls
     * (e.g. a plugin's data_url) are kept.
     */
    static String buildUrl(String path) {
        if (path == null) {
            return ServerConst.buildServerUrl();
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return ServerConst.buildServerUrl() + (path.startsWith("/") ? path : "/" + path);
    }

    static int toMethodCode(String method) {
        if ("post".equals(method)) {
            return Request.Method.POST;
        } else if ("put".equals(method)) {
            return Request.Method.PUT;
        } else if ("delete".equals(method)) {
            return Request.Method.DELETE;
        }
        return Request.Method.GET;
    }

    public RestEntity param(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public RestEntity file(String key, File file) {
        if (key != null && file != null) {
            files.put(key, file);
        }
        return this;
    }

    public RestEntity client(Class clientClass) {
        this.clientClass = clientClass;
        return this;
    }

    /**
     * GET and DELETE send no body, so their params travel in the query string.
     */
    public boolean hasParamsInQuery() {
        return methodCode == Request.Method.GET || methodCode == Request.Method.DELETE;
    }

    /**
     * The url the request goes to: for GET and DELETE the params are appended to the query.
     */
    public String getRequestUrl() {
        if (!hasParamsInQuery() || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append(url.indexOf('?') < 0 ? '?' : '&');
        builder.append(encodeParams(params));
        return builder.toString();
    }

    static String encodeParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                builder.append('=');
                builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return builder.toString();
    }

    /**
     * Key for cached replies: the same request (method and url with query) gives the same key.
     */
    public String getCacheKey() {
        return method + ":" + getRequestUrl();
    }

    @Override
    public String toString() {
        return method.toUpperCase() + " " + getRequestUrl();
    }
}
