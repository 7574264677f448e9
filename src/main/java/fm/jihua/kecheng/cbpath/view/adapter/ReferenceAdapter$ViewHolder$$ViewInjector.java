/*
 * ButterKnife injector for ReferenceAdapter.ViewHolder: binds nameText to R.id.name and imageView
 * to R.id.img, throwing if either id is absent, and reset clears both.
 */
package fm.jihua.kecheng.cbpath.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class ReferenceAdapter$ViewHolder$$ViewInjector<T extends ReferenceAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder,T target,Object source){
    target.nameText = (TextView)finder.castView((View)finder.findRequiredView(source,R.id.name,"field 'nameTx'"),R.id.name,"field 'nameTx'");
    target.imageView = (ImageView)finder.castView((View)finder.findRequiredView(source,R.id.img,"field 'mImageView'"),R.id.img,"field 'mImageView'");
  }

  /**
   * Nulled so the holder stops referencing the row's views.
   */
  @Override public void reset(T target){
    target.nameText = null;
    target.imageView = null;
  }
}
