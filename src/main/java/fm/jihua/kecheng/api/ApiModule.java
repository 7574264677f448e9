/*
 * Supplies the network stack to Dagger: a base URL, a logging interceptor, an OkHttp client with
 * three interceptors, a Retrofit instance built from that URL, client and Gson, and a
 * ClassboxService proxy created from that Retrofit. Each method builds only from what it is
 * handed, so the URL and client must exist before Retrofit, and Retrofit before the service.
 */
package fm.jihua.kecheng.api;

import com.google.gson.Gson;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import dagger.Provides;

import fm.jihua.kecheng.api.interceptor.CommonInterceptor;
import fm.jihua.kecheng.api.interceptor.SignatureInterceptor;
import fm.jihua.kecheng.utils.consts.ServerConst;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class ApiModule {

    @Provides
    HttpUrl provideBaseUrl() {
        return HttpUrl.parse(ServerConst.buildServerUrl());
    }

    @Provides
    HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // At level NONE the interceptor passes requests through without logging anything; raise
        // the level here to see traffic.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        return logging;
    }

    @Provides
    OkHttpClient provideApiClient(OkHttpClient okHttpClient,
                                  CommonInterceptor commonInterceptor,
                                  SignatureInterceptor signatureInterceptor,
                                  HttpLoggingInterceptor httpLoggingInterceptor) {

        // Application interceptors run in the order added, so SignatureInterceptor signs the
        // request as CommonInterceptor passed it on, and logging sees the signed request.
        OkHttpClient client = okHttpClient.clone();
        client.interceptors().add(commonInterceptor);
        client.interceptors().add(signatureInterceptor);
        client.interceptors().add(httpLoggingInterceptor);
        return client;
    }

    @Provides
    Retrofit provideRetrofit(HttpUrl baseUrl,
                             OkHttpClient client,
                             Gson gson) {

        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    @Provides
    ClassboxService provideClassboxService(Retrofit retrofit) {
        return retrofit.create(ClassboxService.class);
    }
}
