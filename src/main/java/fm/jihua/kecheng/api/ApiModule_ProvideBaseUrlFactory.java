/*
 * Wraps ApiModule.provideBaseUrl as a Dagger Factory, calling the module on every get and refusing
 * a null result.
 */
package fm.jihua.kecheng.api;

import com.squareup.okhttp.HttpUrl;

import dagger.internal.Factory;

public final class ApiModule_ProvideBaseUrlFactory implements Factory<HttpUrl> {
  private final ApiModule module;

  public ApiModule_ProvideBaseUrlFactory(ApiModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public HttpUrl get() {  
    HttpUrl provided = module.provideBaseUrl();
    // HttpUrl.parse returns null for a string it cannot parse, so a malformed server URL surfaces
    // here as a NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<HttpUrl> create(ApiModule module) {  
    return new ApiModule_ProvideBaseUrlFactory(module);
  }
}
