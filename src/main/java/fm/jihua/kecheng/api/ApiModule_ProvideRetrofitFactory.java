/*
 * Wraps ApiModule.provideRetrofit as a Dagger Factory that combines the base URL, the intercepted
 * OkHttp client and a Gson instance, each taken from its own Provider. The constructor only stores
 * the providers, and no value is pulled until get is called.
 */
package fm.jihua.kecheng.api;

import com.google.gson.Gson;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.Retrofit;

public final class ApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<HttpUrl> httpUrlProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public ApiModule_ProvideRetrofitFactory(
      ApiModule module,
      Provider<HttpUrl> httpUrlProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    // Assertions are off unless the JVM enables them, so without them a null provider passes here
    // and fails only when get dereferences it.
    assert module != null;
    this.module = module;
    assert httpUrlProvider != null;
    this.httpUrlProvider = httpUrlProvider;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override 
  public Retrofit get() {  
    // Arguments are pulled in the order URL, client, Gson, and a fresh Retrofit is built on each
    // call.
    Retrofit provided = module.provideRetrofit(httpUrlProvider.get(), okHttpClientProvider.get(), gsonProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Retrofit> create(
      ApiModule module,
      Provider<HttpUrl> httpUrlProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {  
    return new ApiModule_ProvideRetrofitFactory(module, httpUrlProvider, okHttpClientProvider, gsonProvider);
  }
}
