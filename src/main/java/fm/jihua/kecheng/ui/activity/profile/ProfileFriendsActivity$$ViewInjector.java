/*
 * Binds ProfileFriendsActivity's pull-to-refresh list from the layout by its numeric id on inject,
 * throwing if the view is absent, and clears that reference on reset.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ProfileFriendsActivity$$ViewInjector<T extends ProfileFriendsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689880, "field 'mListView'");
    target.listView = finder.<PullToRefreshListView>castView(view, 2131689880, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
