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
  private final OkHttpClient client;

  public MyHurlStack(OkHttpClient client) {
    this.client = client;
  }

  private static HttpEntity toHttpEntity(Response response) throws IOException {
    BasicHttpEntity entity = new BasicHttpEntity();
    ResponseBody body = response.h();
    entity.setContent(body.byteStream());
    entity.setContentLength(body.contentLength());
    entity.setContentEncoding(response.a("Content-Encoding"));
    if (body.contentType() != null) {
      entity.setContentType(body.contentType().a());
    }
    return entity;
  }

  private static void applyRequestBody(Request.Builder builder, com.android.volley.Request<?> request) throws IOException, AuthFailureError {
    switch (request.a()) {
      case com.android.volley.Request.Method.DEPRECATED_GET_OR_POST:
        byte[] postBody = request.m();
        if (postBody != null) {
          builder.a(RequestBody.create(MediaType.parse(request.l()), postBody));
        }
        break;
      case com.android.volley.Request.Method.GET:
        builder.a();
        break;
      case com.android.volley.Request.Method.DELETE:
        builder.b();
        break;
      case com.android.volley.Request.Method.POST:
        builder.a(buildRequestBody(request));
        break;
      case com.android.volley.Request.Method.PUT:
        builder.c(buildRequestBody(request));
        break;
      default:
        throw new IllegalStateException("Unknown method type.");
    }
  }

  private static RequestBody buildRequestBody(com.android.volley.Request<?> request) throws AuthFailureError {
    byte[] body = request.q();
    if (body == null) {
      return null;
    } else {
      return RequestBody.create(MediaType.parse(request.p()), body);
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
        version = new ProtocolVersion("SPDY", 3, 1);
        break;
      case HTTP_2:
        version = new ProtocolVersion("HTTP", 2, 0);
        break;
      default:
        throw new IllegalAccessError("Unkwown protocol");
    }
    return version;
  }

  @Override
  public HttpResponse performRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
    int timeoutMs = request.u();
    OkHttpClient timeoutClient = client.x()
        .b(timeoutMs, TimeUnit.MILLISECONDS)
        .a(timeoutMs, TimeUnit.MILLISECONDS)
        .c(timeoutMs, TimeUnit.MILLISECONDS)
        .a();

    Request.Builder okRequest = new Request.Builder();

    Map<String, String> headers = request.i();
    for (String name : headers.keySet()) {
      okRequest.b(name, headers.get(name));
    }
    for (String name : additionalHeaders.keySet()) {
      okRequest.b(name, additionalHeaders.get(name));
    }

    applyRequestBody(okRequest, request);

    okRequest.a(request.d());
    Response resp = timeoutClient.newCall(okRequest.c()).b();

    StatusLine statusLine = new BasicStatusLine(toProtocolVersion(resp.b()), resp.c(), resp.e());
    BasicHttpResponse response = new BasicHttpResponse(statusLine);
    response.setEntity(toHttpEntity(resp));

    Headers responseHeaders = resp.g();
    for(int i = 0, len = responseHeaders.a(); i < len; i++) {
      final String name = responseHeaders.a(i), value = responseHeaders.b(i);
      if (name != null) {
        response.addHeader(new BasicHeader(name, value));
      }
    }
    return response;
  }
}
