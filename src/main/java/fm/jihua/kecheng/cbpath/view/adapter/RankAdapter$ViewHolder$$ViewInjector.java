/*
 * ButterKnife injector for RankAdapter.ViewHolder: inject fills the holder's five view fields from
 * the row by id, and reset nulls them again.
 */
package fm.jihua.kecheng.cbpath.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class RankAdapter$ViewHolder$$ViewInjector<T extends RankAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder,T target,Object source){
    // findRequiredView throws if the id is not found in source, with the quoted field text in the
    // message; castView then casts the view to the field's type.
    target.orderText = (TextView)finder.castView((View)finder.findRequiredView(source,R.id.order,"field 'orderTx'"),R.id.order,"field 'orderTx'");
    target.avatarImage = (ImageView)finder.castView((View)finder.findRequiredView(source,R.id.avatar,"field 'avatarIv'"),R.id.avatar,"field 'avatarIv'");
    target.nameText = (TextView)finder.castView((View)finder.findRequiredView(source,R.id.name,"field 'nameTx'"),R.id.name,"field 'nameTx'");
    target.scoreText = (TextView)finder.castView((View)finder.findRequiredView(source,R.id.score,"field 'scoreTx'"),R.id.score,"field 'scoreTx'");
    target.backgroundImage = (ImageView)finder.castView((View)finder.findRequiredView(source,R.id.background,"field 'backgroungIv'"),R.id.background,"field 'backgroungIv'");
  }

  /**
   * Nulling the fields lets the holder drop its references to the row's views.
   */
  @Override public void reset(T target){
    target.orderText = null;
    target.avatarImage = null;
    target.nameText = null;
    target.scoreText = null;
    target.backgroundImage = null;
  }
}
