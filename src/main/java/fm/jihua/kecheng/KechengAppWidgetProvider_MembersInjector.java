/*
 * Fills KechengAppWidgetProvider's app field for Dagger. injectMembers rejects a null target, runs
 * the AppWidgetProvider superclass injector first, then sets app from its provider; create is the
 * factory used to build one.
 */
package fm.jihua.kecheng;

import android.appwidget.AppWidgetProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KechengAppWidgetProvider_MembersInjector
    implements MembersInjector<KechengAppWidgetProvider> {
  private final MembersInjector<AppWidgetProvider> parentInjector;
  private final Provider<App> appProvider;

  public KechengAppWidgetProvider_MembersInjector(
      MembersInjector<AppWidgetProvider> parentInjector, Provider<App> appProvider) {
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert appProvider != null;
    this.appProvider = appProvider;
  }

  @Override
  public void injectMembers(KechengAppWidgetProvider instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // Resolved again on each call, and since the provider injects itself on every broadcast, this
    // field is reassigned each time.
    instance.app = appProvider.get();
  }

  public static MembersInjector<KechengAppWidgetProvider> create(
      MembersInjector<AppWidgetProvider> parentInjector, Provider<App> appProvider) {
    return new KechengAppWidgetProvider_MembersInjector(parentInjector, appProvider);
  }
}
