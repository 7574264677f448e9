/*
 * ButterKnife injector for RankActivity: inject binds rankListView to R.id.rank_lv and emptyLayout
 * to R.id.empty, throwing if either is missing, and reset nulls both.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class RankActivity$$ViewInjector<T extends RankActivity> implements ButterKnife.Injector<T> {
  /**
   * Runs from ButterKnife.inject(this) in onCreate after setContentView, so both ids must be in
   * that layout.
   */
  @Override public void inject(final ButterKnife.Finder finder,T target,Object source){
    target.rankListView = (ListView)finder.castView((View)finder.findRequiredView(source,R.id.rank_lv,"field 'rankListView'"),R.id.rank_lv,"field 'rankListView'");
    target.emptyLayout = (LinearLayout)finder.castView((View)finder.findRequiredView(source,R.id.empty,"field 'emptyLayout'"),R.id.empty,"field 'emptyLayout'");
  }

  @Override public void reset(T target){
    target.rankListView = null;
    target.emptyLayout = null;
  }
}
