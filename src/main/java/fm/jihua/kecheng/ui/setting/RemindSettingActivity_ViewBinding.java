/*
 * Connects RemindSettingActivity's annotated fields to views in its layout and sends clicks on the
 * three detail rows to its onClick. The constructor finds each view by id under the source view,
 * checks its type and assigns it to the field. When only the activity is given, the source is the
 * window's decor view. Calling ButterKnife.bind in the activity creates this binding. unbind nulls
 * those fields and removes the row listeners.
 */
package fm.jihua.kecheng.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class RemindSettingActivity_ViewBinding implements Unbinder {
  private RemindSettingActivity target;

  /**
   * These three views are kept only so that unbind can remove their click listeners.
   */
  private View notificationTimeParentView;

  private View remindBeforeExamTimeView;

  private View beforeClassView;

  @UiThread
  public RemindSettingActivity_ViewBinding(RemindSettingActivity target) {
    // This searches the whole window, so it must run after setContentView has installed the
    // layout, as it does in the activity's onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemindSettingActivity_ViewBinding(final RemindSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view has a different type;
    // the string is used only in that message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mToggleNotification = Utils.findRequiredViewAsType(source, R.id.toggle_notification, "field 'mToggleNotification'", Switch.class);
    target.mNotificationTime = Utils.findRequiredViewAsType(source, R.id.notification_time, "field 'mNotificationTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notification_time_parent, "field 'mNotificationTimeParent' and method 'onClick'");
    target.mNotificationTimeParent = Utils.castView(view, R.id.notification_time_parent, "field 'mNotificationTimeParent'", RelativeLayout.class);
    notificationTimeParentView = view;
    // The debouncing listener filters out rapid repeated clicks before passing the row to the
    // activity's onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every row passes itself, so onClick can tell the three apart only by id.
        target.onClick(clicked);
      }
    });
    target.mToggleRemindBeforeExam = Utils.findRequiredViewAsType(source, R.id.toggle_remind_before_exam, "field 'mToggleRemindBeforeExam'", Switch.class);
    target.mRemindBeforeExamTime = Utils.findRequiredViewAsType(source, R.id.remind_before_exam_time, "field 'mRemindBeforeExamTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_remind_before_exam_time, "field 'mRemindBeforeExamTimeLayout' and method 'onClick'");
    target.mRemindBeforeExamTimeLayout = Utils.castView(view, R.id.ll_remind_before_exam_time, "field 'mRemindBeforeExamTimeLayout'", RelativeLayout.class);
    remindBeforeExamTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.v_container, "field 'mRoot'", LinearLayout.class);
    target.mToggleRemindBeforeClass = Utils.findRequiredViewAsType(source, R.id.toggle_remind_before_class, "field 'mToggleRemindBeforeClass'", Switch.class);
    target.mRemindBeforeClassTx = Utils.findRequiredViewAsType(source, R.id.remind_before_class_tx, "field 'mRemindBeforeClassTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.parent_before_class, "field 'mRemindBeforeClassLayout' and method 'onClick'");
    target.mRemindBeforeClassLayout = Utils.castView(view, R.id.parent_before_class, "field 'mRemindBeforeClassLayout'", RelativeLayout.class);
    beforeClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindSettingActivity target = this.target;
    // A second unbind is rejected, not ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mToggleNotification = null;
    target.mNotificationTime = null;
    target.mNotificationTimeParent = null;
    target.mToggleRemindBeforeExam = null;
    target.mRemindBeforeExamTime = null;
    target.mRemindBeforeExamTimeLayout = null;
    target.mRoot = null;
    target.mToggleRemindBeforeClass = null;
    target.mRemindBeforeClassTx = null;
    target.mRemindBeforeClassLayout = null;

    // The anonymous listeners capture target, so they are removed so the rows no longer hold the
    // activity.
    notificationTimeParentView.setOnClickListener(null);
    notificationTimeParentView = null;
    remindBeforeExamTimeView.setOnClickListener(null);
    remindBeforeExamTimeView = null;
    beforeClassView.setOnClickListener(null);
    beforeClassView = null;
  }
}
