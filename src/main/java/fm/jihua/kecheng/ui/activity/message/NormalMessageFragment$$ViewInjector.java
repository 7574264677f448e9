package fm.jihua.kecheng.ui.activity.message;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

/**
 * Binds pullDownView from the inflated view. findRequiredView fails when the layout lacks that id.
 */
public class NormalMessageFragment$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.message.NormalMessageFragment> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689700, "field 'pullDownView'");
    target.pullDownView = finder.castView(view, 2131689700, "field 'pullDownView'");
  }

  @Override public void reset(T target) {
    target.pullDownView = null;
  }
}
