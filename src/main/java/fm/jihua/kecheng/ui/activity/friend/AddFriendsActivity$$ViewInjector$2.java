package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends clicks on add_weibo to AddFriendsActivity.onClick. Repeat clicks are dropped by the
 * debouncing base.
 */
class AddFriendsActivity$$ViewInjector$2 extends DebouncingOnClickListener {
  final AddFriendsActivity$$ViewInjector injector;
  final AddFriendsActivity activity;

  AddFriendsActivity$$ViewInjector$2(AddFriendsActivity$$ViewInjector injector, AddFriendsActivity activity) {
    this.injector = injector;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
