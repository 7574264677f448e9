package fm.jihua.kecheng.ui.activity.friend;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import fm.jihua.kecheng.R;

/**
 * findRequiredView throws when an id is absent, so the source view must contain the title and both
 * click targets.
 */
public class AddFriendsActivity$$ViewInjector<T extends AddFriendsActivity> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.titleView = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    ((View) finder.findRequiredView(source, R.id.on_click, "method 'onClick'"))
        .setOnClickListener(new AddFriendsActivity$$ViewInjector$1(this, target));
    ((View) finder.findRequiredView(source, R.id.add_weibo, "method 'onClick'"))
        .setOnClickListener(new AddFriendsActivity$$ViewInjector$2(this, target));
  }

  /**
   * Clears only titleView. The click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.titleView = null;
  }
}
