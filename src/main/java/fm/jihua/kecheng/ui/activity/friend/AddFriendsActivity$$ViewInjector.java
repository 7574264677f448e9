/*
 * Connects an AddFriendsActivity to the header views found under source. inject stores the title
 * text view in titleView. It then attaches debounced click listeners to the on_click and add_weibo
 * views, and both listeners call the activity's single onClick(View). reset only clears titleView,
 * so the click listeners stay on their views.
 */
package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class AddFriendsActivity$$ViewInjector<T extends AddFriendsActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.titleView = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    ((View) finder.findRequiredView(source, R.id.on_click, "method 'onClick'"))
        .setOnClickListener(new SearchClickListener(this, target));
    ((View) finder.findRequiredView(source, R.id.add_weibo, "method 'onClick'"))
        .setOnClickListener(new AddWeiboClickListener(this, target));
  }

  @Override public void reset(T target) {
    target.titleView = null;
  }

  /**
   * Each listener passes the clicked view on, so the activity's onClick can choose the action by
   * the view's id.
   */
  static class SearchClickListener extends DebouncingOnClickListener {
    final AddFriendsActivity$$ViewInjector injector;
    final AddFriendsActivity activity;

    SearchClickListener(AddFriendsActivity$$ViewInjector injector, AddFriendsActivity activity) {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void doClick(View view) {
      activity.onClick(view);
    }
  }

  /**
   * Behaves exactly like the search listener, because both buttons share the activity's one
   * onClick entry point.
   */
  static class AddWeiboClickListener extends DebouncingOnClickListener {
    final AddFriendsActivity$$ViewInjector injector;
    final AddFriendsActivity activity;

    AddWeiboClickListener(AddFriendsActivity$$ViewInjector injector, AddFriendsActivity activity) {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void doClick(View view) {
      activity.onClick(view);
    }
  }
}
