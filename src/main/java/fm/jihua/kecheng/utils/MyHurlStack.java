/*
 * Adapts OkHttp to Volley's HttpStack, so Volley's BasicNetwork can send requests through an
 * OkHttpClient. performRequest copies a Volley request's headers, method, body and URL into an
 * OkHttp request and runs it synchronously on a client copy that uses the request's timeout. It
 * then rebuilds the reply as an Apache HttpResponse with a status line, a streamed entity and the
 * headers. The static helpers each convert one part: the method and body, the protocol version,
 * and the response body.
 */
package fm.jihua.kecheng.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

@SuppressWarnings("deprecation")
public class MyHurlStack implements HttpStack {
  /**
   * Shared base client; each request derives its own copy from it and leaves this one unchanged.
   */
  private final OkHttpClient client;

  public MyHurlStack(OkHttpClient client) {
    this.client = client;
  }

  /**
   * The entity wraps the body's live stream rather than a copy, so the body is read later by
   * whoever consumes the entity; contentLength is -1 when OkHttp doesn't know it.
   */
  private static HttpEntity toHttpEntity(Response response) throws IOException {
    BasicHttpEntity entity = new BasicHttpEntity();
    ResponseBody body = response.body();
    entity.setContent(body.byteStream());
    entity.setContentLength(body.contentLength());
    entity.setContentEncoding(response.header("Content-Encoding"));
    // A response may have no content type, so it is set only when present.
    if (body.contentType() != null) {
      entity.setContentType(body.contentType().toString());
    }
    return entity;
  }

  private static void applyRequestBody(Request.Builder builder, com.android.volley.Request<?> request) throws IOException, AuthFailureError {
    switch (request.getMethod()) {
      // In this legacy mode the request is posted only when getPostBody returns bytes; otherwise
      // nothing is set on the builder, and OkHttp's builder defaults to GET.
      case com.android.volley.Request.Method.DEPRECATED_GET_OR_POST:
        byte[] postBody = request.getPostBody();
        if (postBody != null) {
          builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
        }
        break;
      case com.android.volley.Request.Method.GET:
        builder.get();
        break;
      case com.android.volley.Request.Method.DELETE:
        builder.delete();
        break;
      case com.android.volley.Request.Method.POST:
        builder.post(buildRequestBody(request));
        break;
      case com.android.volley.Request.Method.PUT:
        builder.put(buildRequestBody(request));
        break;
      // Volley methods not listed here, such as HEAD, OPTIONS, TRACE and PATCH, end in this
      // exception.
      default:
        throw new IllegalStateException("Unknown method type.");
    }
  }

  private static RequestBody buildRequestBody(com.android.volley.Request<?> request) throws AuthFailureError {
    byte[] body = request.getBody();
    if (body == null) {
      // A POST or PUT without params (a like, a subscription) still needs a body for OkHttp: an
      // empty one, as HttpURLConnection would send.
      return RequestBody.create(MediaType.parse(request.getBodyContentType()), new byte[0]);
    } else {
      return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
  }

  private static ProtocolVersion toProtocolVersion(Protocol protocol) {
    ProtocolVersion version;
    switch (protocol) {
      case HTTP_1_0:
        version = new ProtocolVersion("HTTP", 1, 0);
        break;
      case HTTP_1_1:
        version = new ProtocolVersion("HTTP", 1, 1);
        break;
      case SPDY_3:
        // SPDY_3 is reported as version 3.1.
        version = new ProtocolVersion("SPDY", 3, 1);
        break;
      case HTTP_2:
        version = new ProtocolVersion("HTTP", 2, 0);
        break;
      default:
        // Any other protocol constant ends in an IllegalAccessError.
        throw new IllegalAccessError("Unkwown protocol");
    }
    return version;
  }

  @Override
  public HttpResponse performRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
    int timeoutMs = request.getTimeoutMs();
    // One timeout value covers connect, read and write; newBuilder shares the base client's
    // connection pool and dispatcher.
    OkHttpClient timeoutClient = client.newBuilder()
        .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
        .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
        .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
        .build();

    Request.Builder okRequest = new Request.Builder();

    Map<String, String> headers = request.getHeaders();
    // Both maps are added with addHeader, which appends, so a name present in both is sent twice
    // rather than replaced.
    for (String name : headers.keySet()) {
      okRequest.addHeader(name, headers.get(name));
    }
    for (String name : additionalHeaders.keySet()) {
      okRequest.addHeader(name, additionalHeaders.get(name));
    }

    applyRequestBody(okRequest, request);

    okRequest.url(request.getUrl());
    // execute blocks until the response headers arrive; the body stays open so that the entity can
    // stream it.
    Response resp = timeoutClient.newCall(okRequest.build()).execute();

    StatusLine statusLine = new BasicStatusLine(toProtocolVersion(resp.protocol()), resp.code(), resp.message());
    BasicHttpResponse response = new BasicHttpResponse(statusLine);
    response.setEntity(toHttpEntity(resp));

    Headers responseHeaders = resp.headers();
    for(int i = 0, len = responseHeaders.size(); i < len; i++) {
      final String name = responseHeaders.name(i), value = responseHeaders.value(i);
      // Only named headers are copied into the Apache response.
      if (name != null) {
        response.addHeader(new BasicHeader(name, value));
      }
    }
    return response;
  }
}
