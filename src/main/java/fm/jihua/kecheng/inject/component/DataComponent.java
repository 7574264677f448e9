/*
 * Declares the injection entry points that DaggerDataComponent implements, one named method per
 * target type. The default inject overloads forward to the named methods, so callers can write
 * component.inject(x) for BindMobileActivity, ProfileConfirmActivity and ClassboxWebFragment.
 */
package fm.jihua.kecheng.inject.component;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.KechengAppWidget3x4Provider;
import fm.jihua.kecheng.KechengAppWidget4x4Provider;
import fm.jihua.kecheng.KechengAppWidgetProvider;
import fm.jihua.kecheng.ui.activity.mobile.BindMobileActivity;
import fm.jihua.kecheng.ui.activity.register.ProfileConfirmActivity;
import fm.jihua.kecheng.ui.widget.webview.ClassboxWebFragment;
import fm.jihua.kecheng.utils.MonitorUtils;

public interface DataComponent {

    /**
     * In DaggerDataComponent this injects nothing into App.
     */
    void injectApp(App app);

    void injectKechengAppWidgetProvider(KechengAppWidgetProvider kechengAppWidgetProvider);

    void injectKechengAppWidget3x4Provider(KechengAppWidget3x4Provider kechengAppWidgetProvider);

    void injectKechengAppWidget4x4Provider(KechengAppWidget4x4Provider kechengAppWidgetProvider);

    void injectBindMobileActivity(BindMobileActivity bindMobileActivity);

    void injectProfileConfirmActivity(ProfileConfirmActivity profileConfirmActivity);

    void injectClassboxWebFragment(ClassboxWebFragment classboxWebFragment);

    void injectMonitorUtils(MonitorUtils monitorUtils);

    /**
     * Overloads exist only for these three types, so the widget providers, App and MonitorUtils
     * must use their named methods.
     */
    default void inject(BindMobileActivity bindMobileActivity) {
        injectBindMobileActivity(bindMobileActivity);
    }

    default void inject(ProfileConfirmActivity profileConfirmActivity) {
        injectProfileConfirmActivity(profileConfirmActivity);
    }

    default void inject(ClassboxWebFragment classboxWebFragment) {
        injectClassboxWebFragment(classboxWebFragment);
    }
}
