package fm.jihua.kecheng.rest.service;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import fm.jihua.kecheng.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Volley request for one RestEntity whose JSON reply is parsed with Gson into clazz. The reply
 * body is also written to the queue's cache under the entity's cache key, so RequestBuilder can
 * hand out the last reply before the network answers.
 */
public class GsonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    private final Gson gson;
    private final Class<T> clazz;
    private final RestEntity entity;
    private final Response.Listener<T> listener;
    private final Map<String, String> headers = new HashMap<String, String>();
    private Cache cache;
    private MultipartEntity multipartEntity;

    public GsonRequest(RestEntity entity, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(entity.methodCode, entity.getRequestUrl(), errorListener);
        this.entity = entity;
        this.clazz = clazz;
        this.listener = listener;
        this.gson = buildGson();
        headers.put("Accept", "application/json");
        App app = App.getInstance();
        String token = app == null ? null : app.getToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "Token token=" + token);
        }
        // Replies are cached by RequestBuilder itself (see setResponseCache), not by volley's
        // header based cache.
        setShouldCache(false);
    }

    /**
     * The one Gson setup for parsing replies and writing request bodies.
     */
    public static Gson buildGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public RestEntity getEntity() {
        return entity;
    }

    /**
     * Successful reply bodies are put into this cache under the entity's cache key.
     */
    public void setResponseCache(Cache cache) {
        this.cache = cache;
    }

    @Override
    public String getCacheKey() {
        return entity.getCacheKey();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return entity.params;
    }

    @Override
    public String getBodyContentType() {
        if (!entity.files.isEmpty()) {
            return getMultipartEntity().getContentType().getValue();
        }
        if (entity.body != null) {
            return "application/json; charset=" + PROTOCOL_CHARSET;
        }
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (entity.hasParamsInQuery()) {
            return null;
        }
        if (!entity.files.isEmpty()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                getMultipartEntity().writeTo(out);
            } catch (IOException e) {
                throw new AuthFailureError("could not write multipart body", e);
            }
            return out.toByteArray();
        }
        if (entity.body != null) {
            try {
                return entity.body.toString().getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException e) {
                return entity.body.toString().getBytes();
            }
        }
        return super.getBody();
    }

    private MultipartEntity getMultipartEntity() {
        if (multipartEntity == null) {
            multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, java.nio.charset.Charset.forName(PROTOCOL_CHARSET));
            try {
                for (Map.Entry<String, String> param : entity.params.entrySet()) {
                    multipartEntity.addPart(param.getKey(), new StringBody(param.getValue(), java.nio.charset.Charset.forName(PROTOCOL_CHARSET)));
                }
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            for (Map.Entry<String, java.io.File> file : entity.files.entrySet()) {
                multipartEntity.addPart(file.getKey(), new FileBody(file.getValue()));
            }
        }
        return multipartEntity;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            T result = parse(json);
            if (cache != null && response.data != null) {
                Cache.Entry cacheEntry = new Cache.Entry();
                cacheEntry.data = response.data;
                cacheEntry.responseHeaders = response.headers;
                cacheEntry.serverDate = System.currentTimeMillis();
                cache.put(getCacheKey(), cacheEntry);
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Parses a reply body (from the network, an error reply or the cache) into clazz.
     */
    public T parse(String json) {
        return gson.fromJson(json, clazz);
    }

    public T parse(byte[] data) {
        try {
            return parse(new String(data, PROTOCOL_CHARSET));
        } catch (UnsupportedEncodingException e) {
            return parse(new String(data));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
