package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends clicks on the first bound view to AddFriendsActivity.onClick. The debouncing base ignores
 * repeat clicks that arrive before the previous one is handled.
 */
class AddFriendsActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final AddFriendsActivity$$ViewInjector injector;
  final AddFriendsActivity activity;

  AddFriendsActivity$$ViewInjector$1(AddFriendsActivity$$ViewInjector injector, AddFriendsActivity activity) {
    this.injector = injector;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
