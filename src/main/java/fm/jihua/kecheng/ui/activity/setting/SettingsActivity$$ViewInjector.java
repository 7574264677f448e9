/*
 * Connects the settings screen's views to SettingsActivity's fields and click methods. For each
 * id, inject asks Finder for a required view in source, casts it to the field's type, and where a
 * handler exists attaches a DebouncingOnClickListener that calls the matching method on target.
 * Every lookup is required, so the layout must already hold all eleven ids when inject runs. reset
 * undoes only the field side by nulling the five stored views.
 */
package fm.jihua.kecheng.ui.activity.setting;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class SettingsActivity$$ViewInjector<T extends SettingsActivity>
        implements Injector<T> {
    /**
     * Any missing id makes findRequiredView throw, and the quoted description names the field or
     * method in that error. Views are looked up one after another, so an earlier failure leaves
     * later fields unset.
     */
    public void inject(final Finder finder, final T target, Object source) {
        View view;
        target.mCheckNewVersionLayoutParent = finder.castView(((View) finder.findRequiredView(source, R.id.layout_setting_new_version, "field 'mCheckNewVersionLayoutParent'")), R.id.layout_setting_new_version, "field 'mCheckNewVersionLayoutParent'");
        // One lookup serves both the mCheckNewVersionParent field and the onNewVersionClick
        // handler, so the same view is cast and then given a listener.
        view = (View) finder.findRequiredView(source, R.id.layout_check_new_version, "field 'mCheckNewVersionParent' and method 'onNewVersionClick'");
        target.mCheckNewVersionParent = finder.castView(view, R.id.layout_check_new_version, "field 'mCheckNewVersionParent'");
        // DebouncingOnClickListener drops a second tap that arrives before the first has been
        // handled, so a double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onNewVersionClick();
            }
        });
        target.passwordRemindMarkContainer = finder.castView(((View) finder.findRequiredView(source, R.id.password_remind_mark_container, "field 'passwordRemindMarkContainer'")), R.id.password_remind_mark_container, "field 'passwordRemindMarkContainer'");
        target.versionRemindMarkContainer = finder.castView(((View) finder.findRequiredView(source, R.id.version_remind_mark_container, "field 'versionRemindMarkContainer'")), R.id.version_remind_mark_container, "field 'versionRemindMarkContainer'");
        target.feedbackRemindMarkContainer = finder.castView(((View) finder.findRequiredView(source, R.id.feedback_remind_mark_container, "field 'feedbackRemindMarkContainer'")), R.id.feedback_remind_mark_container, "field 'feedbackRemindMarkContainer'");
        ((View) finder.findRequiredView(source, R.id.logout, "method 'onLogoutClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onLogoutClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.only_class_box_container, "method 'onCloseAppClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCloseAppClick();
            }
        });

        ((View) finder.findRequiredView(source, R.id.only_class_box_settings_container, "method 'onSettingsForClassBoxClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSettingsForClassBoxClick();
            }
        });

        ((View) finder.findRequiredView(source, R.id.remind_settings_container, "method 'onSettingsForRemindClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSettingsForRemindClick();
            }
        });

        ((View) finder.findRequiredView(source, R.id.privacy_settings_container, "method 'onSettingsForPrivacyClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSettingsForPrivacyClick();
            }
        });

        ((View) finder.findRequiredView(source, R.id.account_settings_container, "method 'onSettingsForAccountClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSettingsForAccountClick();
            }
        });

        ((View) finder.findRequiredView(source, R.id.about_settings_container, "method 'onSettingsForAboutClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSettingsForAboutClick();
            }
        });

    }

    /**
     * Only the five fields are nulled; click listeners set in inject remain on their views.
     */
    public void reset(T target) {
        target.mCheckNewVersionLayoutParent = null;
        target.mCheckNewVersionParent = null;
        target.passwordRemindMarkContainer = null;
        target.versionRemindMarkContainer = null;
        target.feedbackRemindMarkContainer = null;
    }
}
