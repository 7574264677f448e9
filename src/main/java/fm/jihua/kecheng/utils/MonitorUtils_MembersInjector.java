/*
 * Dagger members injector that fills MonitorUtils's classboxService field from a provider.
 */
package fm.jihua.kecheng.utils;

import dagger.MembersInjector;

import fm.jihua.kecheng.api.ClassboxService;

import javax.inject.Provider;

public final class MonitorUtils_MembersInjector implements MembersInjector<MonitorUtils> {
  private final Provider<ClassboxService> classboxServiceProvider;

  public MonitorUtils_MembersInjector(Provider<ClassboxService> classboxServiceProvider) {  
    // This check runs only when assertions are enabled.
    assert classboxServiceProvider != null;
    this.classboxServiceProvider = classboxServiceProvider;
  }

  @Override
  public void injectMembers(MonitorUtils instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on each injection, so whether instances are shared depends on its
    // binding.
    instance.classboxService = classboxServiceProvider.get();
  }

  public static MembersInjector<MonitorUtils> create(Provider<ClassboxService> classboxServiceProvider) {    return new MonitorUtils_MembersInjector(classboxServiceProvider);
  }
}
