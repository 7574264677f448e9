package fm.jihua.kecheng.inject.module;

import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import fm.jihua.kecheng.App;

import javax.inject.Provider;

public final class DataModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final DataModule module;
  private final Provider<App> appProvider;

  public DataModule_ProvideOkHttpClientFactory(DataModule module, Provider<App> appProvider) {
    assert module != null;
    this.module = module;
    assert appProvider != null;
    this.appProvider = appProvider;
  }

  @Override
  public OkHttpClient get() {
    OkHttpClient provided = module.provideOkHttpClient(appProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OkHttpClient> create(DataModule module, Provider<App> appProvider) {
    return new DataModule_ProvideOkHttpClientFactory(module, appProvider);
  }
}
