/*
 * Wraps ApiModule.provideHttpLoggingInterceptor as a Dagger Factory; the module builds a new
 * interceptor set to level NONE on every get.
 */
package fm.jihua.kecheng.api;

import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;

public final class ApiModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final ApiModule module;

  public ApiModule_ProvideHttpLoggingInterceptorFactory(ApiModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public HttpLoggingInterceptor get() {  
    HttpLoggingInterceptor provided = module.provideHttpLoggingInterceptor();
    // The module never returns null here, but the check still enforces the non-@Nullable contract,
    // as the other provider factories do.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<HttpLoggingInterceptor> create(ApiModule module) {  
    return new ApiModule_ProvideHttpLoggingInterceptorFactory(module);
  }
}
