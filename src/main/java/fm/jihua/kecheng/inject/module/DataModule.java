package fm.jihua.kecheng.inject.module;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import dagger.Module;
import dagger.Provides;

import fm.jihua.kecheng.App;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Provides the application, the base OkHttp client of the retrofit API (ApiModule adds its
 * interceptors to a clone) and the Gson used for the API. getOkHttpClient() is the base client
 * that MyVolley builds the volley stack from.
 */
@Module
public class DataModule {

    private static final long DISK_CACHE_SIZE = 50L * 1024 * 1024;
    private static okhttp3.OkHttpClient sharedClient;

    private final App app;

    public DataModule(App app) {
        this.app = app;
    }

    @Provides
    App provideApp() {
        return app;
    }

    @Provides
    OkHttpClient provideOkHttpClient(App app) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(20, TimeUnit.SECONDS);
        client.setWriteTimeout(20, TimeUnit.SECONDS);
        File cacheDir = new File(app.getCacheDir(), "http");
        client.setCache(new Cache(cacheDir, DISK_CACHE_SIZE));
        return client;
    }

    @Provides
    Gson provideGson() {
        return new GsonBuilder().create();
    }

    /** The one okhttp3 client of the process; callers derive their own with newBuilder(). */
    public static synchronized okhttp3.OkHttpClient getOkHttpClient() {
        if (sharedClient == null) {
            sharedClient = new okhttp3.OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return sharedClient;
    }
}
