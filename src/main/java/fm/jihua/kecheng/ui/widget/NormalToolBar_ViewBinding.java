/*
 * Connects a NormalToolBar's annotated fields to views in a source hierarchy and later clears
 * them. The constructor looks up each id, casts it to the field's type and fails if any view is
 * missing. Unbind drops the target and nulls every field, and works once per binding.
 */
package fm.jihua.kecheng.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class NormalToolBar_ViewBinding implements Unbinder {
  private NormalToolBar target;

  @UiThread
  public NormalToolBar_ViewBinding(NormalToolBar target) {
    // The toolbar is both the target and the view tree searched, which matches NormalToolBar
    // inflating its layout into itself.
    this(target, target);
  }

  @UiThread
  public NormalToolBar_ViewBinding(NormalToolBar target, View source) {
    this.target = target;

    target.mIvLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mIvLeft'", ImageView.class);
    target.mTvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'mTvLeft'", TextView.class);
    target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'mLeftLayout'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mRightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'mRightLayout'", FrameLayout.class);
    target.mRightTowLayout = Utils.findRequiredViewAsType(source, R.id.right_two_layout, "field 'mRightTowLayout'", FrameLayout.class);
    target.mIvtowRight = Utils.findRequiredViewAsType(source, R.id.iv_two_right, "field 'mIvtowRight'", ImageView.class);
    target.mTvRightTwoRight = Utils.findRequiredViewAsType(source, R.id.tv_two_right, "field 'mTvRightTwoRight'", TextView.class);
    // The divider is found without a cast because its field is a plain View.
    target.mDividerView = Utils.findRequiredView(source, R.id.divider, "field 'mDividerView'");
    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mParentLayout'", RelativeLayout.class);
    target.mLeftTwoLayout = Utils.findRequiredViewAsType(source, R.id.left_two_layout, "field 'mLeftTwoLayout'", FrameLayout.class);
    target.mLeftTwoTx = Utils.findRequiredViewAsType(source, R.id.tv_two_left, "field 'mLeftTwoTx'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalToolBar target = this.target;
    // Clearing the target first makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the toolbar's getters return null, so unbind belongs after the
    // toolbar's last use of its views.
    target.mIvLeft = null;
    target.mTvLeft = null;
    target.mLeftLayout = null;
    target.mTvTitle = null;
    target.mIvRight = null;
    target.mTvRight = null;
    target.mRightLayout = null;
    target.mRightTowLayout = null;
    target.mIvtowRight = null;
    target.mTvRightTwoRight = null;
    target.mDividerView = null;
    target.mParentLayout = null;
    target.mLeftTwoLayout = null;
    target.mLeftTwoTx = null;
  }
}
