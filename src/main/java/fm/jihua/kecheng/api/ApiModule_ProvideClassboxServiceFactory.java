/*
 * Wraps ApiModule.provideClassboxService as a Dagger Factory: get fetches a Retrofit from the
 * stored provider and asks the module to create the service from it, rejecting null.
 */
package fm.jihua.kecheng.api;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.Retrofit;

public final class ApiModule_ProvideClassboxServiceFactory implements Factory<ClassboxService> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideClassboxServiceFactory(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override 
  public ClassboxService get() {  
    // Nothing is cached here: each call fetches a Retrofit from the provider and creates a new
    // proxy from it.
    ClassboxService provided = module.provideClassboxService(retrofitProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ClassboxService> create(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {  
    return new ApiModule_ProvideClassboxServiceFactory(module, retrofitProvider);
  }
}
