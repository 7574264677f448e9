/*
 * Connects ExamFragment's annotated fields to views looked up by id in the inflated layout, and
 * routes clicks on the left and right toolbar parents to its onClick. The constructor does every
 * lookup at once, so a missing id or wrong view type fails there rather than later. unbind
 * reverses each step and may run only once.
 */
package fm.jihua.kecheng.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class ExamFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  private ExamFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View leftParentView;

  private View rightParentView;

  @UiThread
  public ExamFragment_ViewBinding(final ExamFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.mToolbarLeftImage = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'mToolbarLeftImage'", ImageView.class);
    target.mToolbarCenterText = Utils.findRequiredViewAsType(source, R.id.center_text, "field 'mToolbarCenterText'", TextView.class);
    target.mToolbarCenterImage = Utils.findRequiredViewAsType(source, R.id.center_image, "field 'mToolbarCenterImage'", ImageView.class);
    target.mToolbarRightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'mToolbarRightImage'", ImageView.class);
    // The view is looked up once, then both cast into the field and given a listener, because this
    // one id serves a field and the click method.
    view = Utils.findRequiredView(source, R.id.left_parent, "field 'mLeftToolbarParent' and method 'onClick'");
    target.mLeftToolbarParent = Utils.castView(view, R.id.left_parent, "field 'mLeftToolbarParent'", RelativeLayout.class);
    leftParentView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding the clicked view to
    // ExamFragment.onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_parent, "field 'mToolbarParent' and method 'onClick'");
    target.mToolbarParent = Utils.castView(view, R.id.right_parent, "field 'mToolbarParent'", RelativeLayout.class);
    rightParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mExamTab = Utils.findRequiredViewAsType(source, R.id.exam_tab, "field 'mExamTab'", TabLayout.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPage'", ViewPager.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamFragment target = this.target;
    // A second call throws instead of doing nothing, so callers must guard, as
    // ExamFragment.onDestroyView does.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent before the fields are released.
    this.target = null;

    target.mToolbarLeftImage = null;
    target.mToolbarCenterText = null;
    target.mToolbarCenterImage = null;
    target.mToolbarRightImage = null;
    target.mLeftToolbarParent = null;
    target.mToolbarParent = null;
    target.mExamTab = null;
    target.mViewPage = null;
    target.mSubTitle = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous listeners that capture target.
    leftParentView.setOnClickListener(null);
    leftParentView = null;
    rightParentView.setOnClickListener(null);
    rightParentView = null;
  }
}
