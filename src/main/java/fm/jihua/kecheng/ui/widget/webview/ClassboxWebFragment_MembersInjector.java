package fm.jihua.kecheng.ui.widget.webview;

import dagger.MembersInjector;

import fm.jihua.kecheng.api.ClassboxService;

import javax.inject.Provider;

public final class ClassboxWebFragment_MembersInjector implements MembersInjector<ClassboxWebFragment> {
  private final MembersInjector<? super ClassboxWebFragment> supertypeInjector;
  private final Provider<ClassboxService> classboxServiceProvider;

  public ClassboxWebFragment_MembersInjector(MembersInjector<? super ClassboxWebFragment> supertypeInjector,
      Provider<ClassboxService> classboxServiceProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert classboxServiceProvider != null;
    this.classboxServiceProvider = classboxServiceProvider;
  }

  /**
   * Injects the supertype members first, then sets mClassboxService.
   */
  @Override
  public void injectMembers(ClassboxWebFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mClassboxService = classboxServiceProvider.get();
  }

  public static MembersInjector<ClassboxWebFragment> create(MembersInjector<? super ClassboxWebFragment> supertypeInjector,
      Provider<ClassboxService> classboxServiceProvider) {
    return new ClassboxWebFragment_MembersInjector(supertypeInjector, classboxServiceProvider);
  }
}
