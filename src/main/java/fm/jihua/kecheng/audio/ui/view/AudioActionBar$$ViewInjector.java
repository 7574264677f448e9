/*
 * Binds the seven child views of an AudioActionBar to its fields, and clears them again. inject
 * looks up each view by id in the given source, casts it to the field's type and stores it on the
 * target. reset sets the same seven fields back to null. The views must already be in source when
 * inject runs, which is why AudioActionBar inflates its layout first.
 */
package fm.jihua.kecheng.audio.ui.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class AudioActionBar$$ViewInjector<T extends AudioActionBar> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      // findRequiredView is the required lookup. The quoted label only describes the binding in
      // any failure message.
      target.leftIv = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv_left, "field 'mLeftIv'"), R.id.iv_left, "field 'mLeftIv'");
      target.titleTv = (TextView) finder.castView((View)finder.findRequiredView(source, R.id.tv_title, "field 'mTitleTv'"), R.id.tv_title, "field 'mTitleTv'");
      // The id iv_right is cast to ColumnView, so the layout must place a ColumnView there.
      target.rightView = (ColumnView) finder.castView((View)finder.findRequiredView(source, R.id.iv_right, "field 'mRightView'"), R.id.iv_right, "field 'mRightView'");
      target.rightTwoIv = (ImageView) finder.castView((View)finder.findRequiredView(source, R.id.iv_two_right, "field 'mRightTwoIv'"), R.id.iv_two_right, "field 'mRightTwoIv'");
      target.leftParent = (FrameLayout) finder.castView((View)finder.findRequiredView(source, R.id.left_layout, "field 'mLeftParent'"), R.id.left_layout, "field 'mLeftParent'");
      target.rightParent = (FrameLayout) finder.castView((View)finder.findRequiredView(source, R.id.right_layout, "field 'mRightParent'"), R.id.right_layout, "field 'mRightParent'");
      target.rightTwoParent = (FrameLayout) finder.castView((View)finder.findRequiredView(source, R.id.right_two_layout, "field 'mRightTwoParent'"), R.id.right_two_layout, "field 'mRightTwoParent'");
  }

  @Override public void reset(T target) {
      target.leftIv = null;
      target.titleTv = null;
      target.rightView = null;
      target.rightTwoIv = null;
      target.leftParent = null;
      target.rightParent = null;
      target.rightTwoParent = null;
  }
}
