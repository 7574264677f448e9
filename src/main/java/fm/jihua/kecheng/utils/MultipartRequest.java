/*
 * A Volley POST request whose body is a multipart entity that the caller fills through getEntity,
 * with extra headers set through addHeader. getBody serializes that entity into bytes, and
 * getBodyContentType takes the content type, including its boundary, from the same entity. The
 * response bytes are decoded to a String with the charset from the response headers and passed to
 * the listener, if there is one.
 */
package fm.jihua.kecheng.utils;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;

public class MultipartRequest extends Request {
  final MultipartEntity entity = new MultipartEntity();
  /**
   * getHeaders returns this map itself, so headers must be added before the request is sent.
   */
  final Map<String, String> headers = new HashMap<String, String>();
  private final Response.Listener<String> listener;
  @Override
  protected void deliverResponse(Object s) {
    notifyListener((String)s);
  }

  public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
    super(Method.POST, url, errorListener);
    this.listener = listener;
  }
  public MultipartRequest(String url, Response.Listener<String> listener) {
    // This constructor passes no error listener.
    this(url, listener, null);
  }
  public MultipartEntity getEntity() {
    return entity;
  }
  @Override
  public String getBodyContentType() {
    return entity.getContentType().getValue();
  }
  public void addHeader(String key, String value) {
    headers.put(key, value);
  }
  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    return headers;
  }
  @Override
  public byte[] getBody() {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      entity.writeTo(bos);
    } catch (IOException e) {
      Log.e("", "IOException writing to ByteArrayOutputStream");
    }
    return bos.toByteArray();
  }
  @Override
  protected Response<String> parseNetworkResponse(NetworkResponse response) {
    String parsed;
    try {
      parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    } catch (UnsupportedEncodingException e) {
      // With an unknown charset name, the bytes are decoded with the platform default charset.
      parsed = new String(response.data);
    }
    // Cache metadata comes from the response headers, so Volley's cache follows the server's
    // caching rules.
    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
  }
  protected void notifyListener(String s) {
    if (listener != null) {
      listener.onResponse(s);
    }
  }
}
