package fm.jihua.kecheng.inject.module;

import dagger.internal.Factory;

import fm.jihua.kecheng.App;

public final class DataModule_ProvideAppFactory implements Factory<App> {
  private final DataModule module;

  public DataModule_ProvideAppFactory(DataModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public App get() {
    App provided = module.provideApp();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<App> create(DataModule module) {
    return new DataModule_ProvideAppFactory(module);
  }
}
