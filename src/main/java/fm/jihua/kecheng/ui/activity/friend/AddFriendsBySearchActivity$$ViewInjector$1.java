package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends clicks on the search trigger view to onSearchClick. The debouncing base ignores rapid
 * repeats.
 */
class AddFriendsBySearchActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final AddFriendsBySearchActivity$$ViewInjector injector;
  final AddFriendsBySearchActivity activity;

  AddFriendsBySearchActivity$$ViewInjector$1(AddFriendsBySearchActivity$$ViewInjector injector, AddFriendsBySearchActivity activity) {
    this.injector = injector;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onSearchClick();
  }
}
