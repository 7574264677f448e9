/*
 * Binds BBSChatActivity's list view to the lv id and clears it again on reset.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class BBSChatActivity$$ViewInjector<T extends BBSChatActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Fails when the layout that onCreate installs has no lv view.
        target.listView = finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'mListView'"), R.id.lv, "field 'mListView'");
    }

    @Override
    public void reset(T target) {
        target.listView = null;
    }
}
