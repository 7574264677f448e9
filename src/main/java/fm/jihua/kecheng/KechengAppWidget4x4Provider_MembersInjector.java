/*
 * Dagger members injector for KechengAppWidget4x4Provider: it first runs the AppWidgetProvider
 * parent injector on the instance, then sets the instance's app field from the App provider.
 * create is the static factory the component uses to build it.
 */
package fm.jihua.kecheng;

import android.appwidget.AppWidgetProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KechengAppWidget4x4Provider_MembersInjector implements MembersInjector<KechengAppWidget4x4Provider> {
  private final MembersInjector<AppWidgetProvider> parentInjector;
  private final Provider<App> appProvider;

  public KechengAppWidget4x4Provider_MembersInjector(MembersInjector<AppWidgetProvider> parentInjector, Provider<App> appProvider) {  
    // The assertions only run when enabled; otherwise a null argument is stored and fails only at
    // injection time.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert appProvider != null;
    this.appProvider = appProvider;
  }

  @Override
  public void injectMembers(KechengAppWidget4x4Provider instance) {  
    // A null target is rejected before either injector or provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // The provider is queried on every injection, so whether the same App comes back each time
    // depends on its binding.
    instance.app = appProvider.get();
  }

  public static MembersInjector<KechengAppWidget4x4Provider> create(MembersInjector<AppWidgetProvider> parentInjector, Provider<App> appProvider) {  
      return new KechengAppWidget4x4Provider_MembersInjector(parentInjector, appProvider);
  }
}
