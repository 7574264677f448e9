package fm.jihua.kecheng.ui.activity.mobile;

import dagger.MembersInjector;

import fm.jihua.kecheng.api.ClassboxService;

import javax.inject.Provider;

public final class BindMobileActivity_MembersInjector implements MembersInjector<BindMobileActivity> {
  private final MembersInjector<? super BindMobileActivity> supertypeInjector;
  private final Provider<ClassboxService> classboxServiceProvider;

  public BindMobileActivity_MembersInjector(MembersInjector<? super BindMobileActivity> supertypeInjector,
      Provider<ClassboxService> classboxServiceProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert classboxServiceProvider != null;
    this.classboxServiceProvider = classboxServiceProvider;
  }

  /**
   * Injects the supertype members first, then sets classboxService.
   */
  @Override
  public void injectMembers(BindMobileActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.classboxService = classboxServiceProvider.get();
  }

  public static MembersInjector<BindMobileActivity> create(MembersInjector<? super BindMobileActivity> supertypeInjector,
      Provider<ClassboxService> classboxServiceProvider) {
    return new BindMobileActivity_MembersInjector(supertypeInjector, classboxServiceProvider);
  }
}
