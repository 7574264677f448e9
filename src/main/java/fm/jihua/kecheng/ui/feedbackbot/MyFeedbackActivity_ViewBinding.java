/*
 * Looks up under a root view the six views the activity declares with @BindView and assigns them
 * to its fields. unbind nulls them all and can be called only once.
 */
package fm.jihua.kecheng.ui.feedbackbot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class MyFeedbackActivity_ViewBinding implements Unbinder {
  private MyFeedbackActivity target;

  @UiThread
  public MyFeedbackActivity_ViewBinding(MyFeedbackActivity target) {
    // The window's decor view serves as the root when none is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFeedbackActivity_ViewBinding(MyFeedbackActivity target, View source) {
    this.target = target;

    // Each required lookup fails on a missing id or a wrong view type rather than assigning null.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mHotList = Utils.findRequiredViewAsType(source, R.id.hot_list, "field 'mHotList'", RecyclerView.class);
    target.mCategoryList = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'mCategoryList'", RecyclerView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'mTitleView'", TextView.class);
    target.mCategoryTitle = Utils.findRequiredViewAsType(source, R.id.category_title, "field 'mCategoryTitle'", TextView.class);
    target.mFeedbackView = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'mFeedbackView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFeedbackActivity target = this.target;
    // Guards against a second unbind, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to these views once bindings are
    // released.
    target.mToolbar = null;
    target.mHotList = null;
    target.mCategoryList = null;
    target.mTitleView = null;
    target.mCategoryTitle = null;
    target.mFeedbackView = null;
  }
}
