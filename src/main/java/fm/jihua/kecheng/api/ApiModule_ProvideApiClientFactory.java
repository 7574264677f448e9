/*
 * Adapts ApiModule.provideApiClient to Dagger's Factory interface. The constructor stores the
 * module and one Provider per argument. get pulls a value from each provider on every call, passes
 * them to the module, and rejects a null result. create is a static shorthand for the constructor.
 */
package fm.jihua.kecheng.api;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;

import fm.jihua.kecheng.api.interceptor.CommonInterceptor;
import fm.jihua.kecheng.api.interceptor.SignatureInterceptor;

import javax.inject.Provider;

public final class ApiModule_ProvideApiClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<CommonInterceptor> commonInterceptorProvider;

  private final Provider<SignatureInterceptor> signatureInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  public ApiModule_ProvideApiClientFactory(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CommonInterceptor> commonInterceptorProvider,
      Provider<SignatureInterceptor> signatureInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later with a NullPointerException inside get.
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert commonInterceptorProvider != null;
    this.commonInterceptorProvider = commonInterceptorProvider;
    assert signatureInterceptorProvider != null;
    this.signatureInterceptorProvider = signatureInterceptorProvider;
    assert httpLoggingInterceptorProvider != null;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
  }

  @Override 
  public OkHttpClient get() {  
    // Providers are asked in argument order, and nothing is cached here, so each call returns a
    // newly cloned client with the interceptors added again.
    OkHttpClient provided = module.provideApiClient(okHttpClientProvider.get(), commonInterceptorProvider.get(), signatureInterceptorProvider.get(), httpLoggingInterceptorProvider.get());
    // provideApiClient is not marked @Nullable, so a null becomes an immediate
    // NullPointerException rather than reaching Retrofit.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OkHttpClient> create(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CommonInterceptor> commonInterceptorProvider,
      Provider<SignatureInterceptor> signatureInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {  
    return new ApiModule_ProvideApiClientFactory(module, okHttpClientProvider, commonInterceptorProvider, signatureInterceptorProvider, httpLoggingInterceptorProvider);
  }
}
