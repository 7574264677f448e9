/*
 * Injects the widget provider's dependencies: injectMembers lets the parent injector fill
 * inherited members first, then sets app from its provider, and throws on a null instance. create
 * is a static factory wrapping the constructor. The constructor asserts check both dependencies
 * only when Java assertions are enabled.
 */
package fm.jihua.kecheng;

import android.appwidget.AppWidgetProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KechengAppWidget3x4Provider_MembersInjector
        implements MembersInjector<KechengAppWidget3x4Provider> {
    private final MembersInjector<AppWidgetProvider> parentInjector;
    private final Provider<App> appProvider;

    public KechengAppWidget3x4Provider_MembersInjector(
            MembersInjector<AppWidgetProvider> parentInjector, Provider<App> appProvider) {
        assert parentInjector != null;
        this.parentInjector = parentInjector;
        assert appProvider != null;
        this.appProvider = appProvider;
    }

    @Override
    public void injectMembers(KechengAppWidget3x4Provider instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        parentInjector.injectMembers(instance);
        instance.app = appProvider.get();
    }

    public static MembersInjector<KechengAppWidget3x4Provider> create(
            MembersInjector<AppWidgetProvider> parentInjector, Provider<App> appProvider) {
        return new KechengAppWidget3x4Provider_MembersInjector(parentInjector, appProvider);
    }
}
