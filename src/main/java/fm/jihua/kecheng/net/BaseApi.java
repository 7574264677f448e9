/*
 * Builds the app's shared network objects lazily: one OkHttpClient with a disk cache, a Retrofit
 * service on top of it, and a Picasso image loader that downloads through the same client. Each
 * getter creates its object on the first call and returns the stored one afterwards. API calls and
 * image downloads therefore share one set of interceptors, one connection pool and one cache.
 */
package fm.jihua.kecheng.net;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.net.interceptor.CommonInterceptor;
import fm.jihua.kecheng.net.interceptor.SignatureInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApi {
    /**
     * Per instance, unlike the static fields, so each BaseApi builds its own service over the
     * shared client.
     */
    private ClassboxService service;
    private static OkHttpClient httpClient;
    private static Cache cache;
    /**
     * 10 * 1024 * 1024 * 5 bytes = 52,428,800 bytes, or 50 MiB of response cache.
     */
    private static long cacheSize = 10 * 1024 * 1024 * 5L;
    private static Picasso picasso;

    public ClassboxService getService() {
        if (service == null) {
            synchronized (BaseApi.class) {
                if (service == null) {
                    // The server address comes from the kecheng.server system property, with a
                    // built-in default when that property is unset.
                    service = new Retrofit.Builder()
                            .client(getHttpClient())
                            .baseUrl(System.getProperty("kecheng.server", "https://timetable.example"))
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(ClassboxService.class);
                }
            }
        }
        return service;
    }

    public synchronized static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Level NONE makes this interceptor log nothing.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            // Network interceptors run in the order added, and only for requests that reach the
            // network, not for answers served from the cache.
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .addNetworkInterceptor(new CommonInterceptor())
                    .addNetworkInterceptor(new SignatureInterceptor())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .cache(getCache())
                    .build();
        }
        return httpClient;
    }

    public static Picasso getPicasso() {
        if (picasso == null) {
            picasso = new Picasso.Builder(App.getInstance())
                    .downloader(new OkHttp3Downloader(getHttpClient()))
                    .build();
        }
        return picasso;
    }

    public static Cache getCache() {
        if (cache == null) {
            File cacheLocation = new File(App.getInstance().getCacheDir(), "class_box");
            if (!cacheLocation.exists()) {
                cacheLocation.mkdirs();
            }
            cache = new Cache(cacheLocation, cacheSize);
        }
        return cache;
    }
}
