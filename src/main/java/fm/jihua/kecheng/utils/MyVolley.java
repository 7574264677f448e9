/*
 * Builds Volley request queues whose network runs through OkHttp, plus helpers that resolve host
 * names by asking an HTTP DNS endpoint over HTTPS. When it gets no stack, createQueue derives an
 * OkHttpClient from DataModule's shared client using the Dns from createDns, wraps it in
 * MyHurlStack and BasicNetwork, and starts a queue with a disk cache. createDns and resolveHost
 * both send the host as query parameter dn to the endpoint named by the kecheng.httpdns system
 * property, using a fresh client from createHttpClient each time. createDns falls back to system
 * DNS when the reply is empty or the call fails; resolveHost does not.
 */
package fm.jihua.kecheng.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;

import fm.jihua.kecheng.inject.module.DataModule;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyVolley extends Volley {

  /**
   * Creates a default instance of the worker pool and starts it.
   * @param context A {@link Context} to use for creating the cache dir.
   * @param stack An {@link HttpStack} to use for the network, or null for default.
   * @return A started {@link RequestQueue} instance.
   */
  @TargetApi(Build.VERSION_CODES.FROYO)
  public static RequestQueue createQueue(Context context, HttpStack stack) {
    // Cache entries go to a volley folder inside the app's internal cache directory.
    File cacheDir = new File(context.getCacheDir(), "volley");
    try {
      String packageName = context.getPackageName();
      PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
      String userAgent = packageName + "/" + info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
    }
    // A caller-supplied stack is used as given, without the HTTP DNS lookup.
    if (stack == null) {
      OkHttpClient client = DataModule.getOkHttpClient().newBuilder()
          .dns(createDns(context))
          .build();
      stack = new MyHurlStack(client);
      Dispatcher dispatcher = new Dispatcher();

    }

    Network network = new BasicNetwork(stack);

    RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
    // start launches the cache and network dispatcher threads, so the returned queue is already
    // processing.
    queue.start();

    return queue;
  }

  public static RequestQueue createQueue(Context context) {
    return createQueue(context, null);
  }

  public static OkHttpClient createHttpClient(final Context context) {
    File cacheDir = context.getExternalCacheDir();
    // Its own Dispatcher gives this client a separate thread pool, and the two-second timeouts
    // stop a slow DNS endpoint from holding up a lookup for long.
    OkHttpClient client = DataModule.getOkHttpClient().newBuilder()
        .dispatcher(new Dispatcher())
        .readTimeout(2, TimeUnit.SECONDS)
        .connectTimeout(2, TimeUnit.SECONDS)
        .writeTimeout(2, TimeUnit.SECONDS)
        .addNetworkInterceptor(new Interceptor() {
          @Override
          public Response intercept(Chain chain) throws IOException {
            Response resp = chain.proceed(chain.request());
            // The network interceptor sets Cache-Control to max-age=600, i.e. ten minutes, on each
            // response that reaches it.
            resp = resp.newBuilder().header("Cache-Control", "max-age=600").build();
            return resp;
          }
        })
        .sslSocketFactory(SslUtils.getSocketFactory())
        .hostnameVerifier(new HostnameVerifier() {
          @Override
          public boolean verify(String s, SSLSession sslSession) {
            return true;
          }
        })
        .build();
    return client;
  }

  public static Dns createDns(final Context context) {
    return new Dns() {
      @Override
      public List<InetAddress> lookup(String host) throws UnknownHostException {
        // A null host is rejected before any request is built.
        if (host == null) throw new UnknownHostException("hostname == null");
        List<InetAddress> list;
        // The endpoint host comes from the kecheng.httpdns system property, with a fixed default
        // when the property is unset.
        HttpUrl dnsUrl = new HttpUrl.Builder().scheme("https").host(System.getProperty("kecheng.httpdns", "203.0.113.10")).addQueryParameter("dn", host).build();
        Request request = new Request.Builder().url(dnsUrl).get().build();
        try {
          // A new client, with its own dispatcher, is built for every lookup.
          OkHttpClient client = createHttpClient(context);
          String body = client.newCall(request).execute().body().string();
          // An empty reply falls back to the system resolver.
          if (TextUtils.isEmpty(body)) {
            return Dns.SYSTEM.lookup(host);
          } else {
            // The reply text itself goes to getAllByName; when it is a literal IP address it is
            // parsed without any further lookup.
            InetAddress[] allAddresses = InetAddress.getAllByName(body);
            return Arrays.asList(allAddresses);
          }
        } catch (IOException e) {
          return Dns.SYSTEM.lookup(host);
        }
      }
    };
  }

  /**
   * Returns the raw reply body, or null when the request throws; unlike createDns it never falls
   * back to system DNS.
   */
  public static String resolveHost(final Context context, String host) throws UnknownHostException {
    if (host == null) throw new UnknownHostException("hostname == null");
    OkHttpClient client = null;
    String body = null;
    HttpUrl dnsUrl = new HttpUrl.Builder().scheme("https").host(System.getProperty("kecheng.httpdns", "203.0.113.10")).addQueryParameter("dn", host).build();
    Request request = new Request.Builder().url(dnsUrl).get().build();
    try {
      client = createHttpClient(context);
      body = client.newCall(request).execute().body().string();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return body;
  }
}
