/*
 * Binds the three child views of an inflated AdBlockView to its fields and clears them again:
 * inject finds each id in the source, fails when one is missing, and casts it to the field's type,
 * while reset nulls the same three fields.
 */
package fm.jihua.kecheng.ui.widget.weekview.lite;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AdBlockView$$ViewInjector<T extends AdBlockView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is only used in the error raised when a view is absent or has the
    // wrong type.
    view = finder.findRequiredView(source, fm.jihua.kecheng.R.id.title, "field 'titleTv'");
    target.titleView = finder.castView(view, fm.jihua.kecheng.R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, fm.jihua.kecheng.R.id.close, "field 'closeIv'");
    target.closeIcon = finder.castView(view, fm.jihua.kecheng.R.id.close, "field 'closeIv'");
    view = finder.findRequiredView(source, fm.jihua.kecheng.R.id.ad_block, "field 'layout'");
    target.adLayout = finder.castView(view, fm.jihua.kecheng.R.id.ad_block, "field 'layout'");
  }

  /**
   * After reset the fields are null, so inject must run again before the view uses them.
   */
  @Override public void reset(T target) {
    target.titleView = null;
    target.closeIcon = null;
    target.adLayout = null;
  }
}
