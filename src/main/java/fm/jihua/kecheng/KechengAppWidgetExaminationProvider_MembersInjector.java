/*
 * Injects the App dependency into a KechengAppWidgetExaminationProvider. injectMembers first hands
 * the instance to the parent injector for superclass members, then assigns the app field from the
 * provider; create is a static factory for the constructor.
 */
package fm.jihua.kecheng;

import android.appwidget.AppWidgetProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KechengAppWidgetExaminationProvider_MembersInjector
    implements MembersInjector<KechengAppWidgetExaminationProvider> {
  private final MembersInjector<AppWidgetProvider> parentInjector;
  private final Provider<App> appProvider;

  public KechengAppWidgetExaminationProvider_MembersInjector(
      MembersInjector<AppWidgetProvider> parentInjector,
      Provider<App> appProvider) {
    // These asserts only run when assertions are enabled; otherwise a null argument is stored as
    // is.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert appProvider != null;
    this.appProvider = appProvider;
  }

  @Override
  public void injectMembers(KechengAppWidgetExaminationProvider instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // The provider is asked once per injection, after the superclass members are set.
    instance.app = appProvider.get();
  }

  public static MembersInjector<KechengAppWidgetExaminationProvider> create(
      MembersInjector<AppWidgetProvider> parentInjector,
      Provider<App> appProvider) {
    return new KechengAppWidgetExaminationProvider_MembersInjector(parentInjector, appProvider);
  }
}
