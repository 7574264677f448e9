/*
 * Dagger members injector for the confirmation activity: it first runs the BaseActivity injector
 * on the instance, then sets classboxService from its provider. The constructor asserts that both
 * dependencies are non-null, which is checked only when assertions are enabled. injectFields
 * throws NullPointerException for a null instance, and create is the static factory that builds
 * the injector.
 */
package fm.jihua.kecheng.ui.activity.register;

import dagger.MembersInjector;

import fm.jihua.kecheng.api.ClassboxService;
import fm.jihua.kecheng.ui.activity.BaseActivity;

import javax.inject.Provider;

public final class ProfileConfirmActivity_MembersInjector
  implements MembersInjector<ProfileConfirmActivity>
{
  private final MembersInjector<BaseActivity> baseMembersInjector;
  private final Provider<ClassboxService> classboxServiceProvider;
  
  @Override
  public void injectMembers(ProfileConfirmActivity instance)
  {
    injectFields(instance);
  }
  
  public ProfileConfirmActivity_MembersInjector(MembersInjector<BaseActivity> baseMembersInjector, Provider<ClassboxService> classboxServiceProvider)
  {
    assert baseMembersInjector != null;
    this.baseMembersInjector = baseMembersInjector;
    assert classboxServiceProvider != null;
    this.classboxServiceProvider = classboxServiceProvider;
  }
  
  public void injectFields(ProfileConfirmActivity instance)
  {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members are injected first, so the superclass fields are set before this class's own
    // field.
    baseMembersInjector.injectMembers(instance);
    instance.classboxService = classboxServiceProvider.get();
  }
  
  public static MembersInjector<ProfileConfirmActivity> create(MembersInjector<BaseActivity> baseMembersInjector, Provider<ClassboxService> classboxServiceProvider)
  {
    return new ProfileConfirmActivity_MembersInjector(baseMembersInjector, classboxServiceProvider);
  }
}
