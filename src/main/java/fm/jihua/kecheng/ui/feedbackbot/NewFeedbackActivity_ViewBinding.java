/*
 * Connects NewFeedbackActivity's fields to the views of its layout and routes six clickable views
 * to its onClick. The constructor looks up each view by id under the source view and throws if a
 * view is missing or has the wrong type. It keeps the clickable views so unbind can detach their
 * listeners. unbind clears every field and listener and may succeed only once.
 */
package fm.jihua.kecheng.ui.feedbackbot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class NewFeedbackActivity_ViewBinding implements Unbinder {
  private NewFeedbackActivity target;

  /**
   * Held only so unbind can remove the click listeners installed in the constructor.
   */
  private View viewEduY;
  private View viewEduN;
  private View viewCalY;
  private View viewCalN;
  private View viewChooseImage;
  private View viewConfirm;

  @UiThread
  public NewFeedbackActivity_ViewBinding(NewFeedbackActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewFeedbackActivity_ViewBinding(final NewFeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    // findRequiredView throws when the id is absent, and this text naming the field and method
    // goes into the error message.
    view = Utils.findRequiredView(source, R.id.edu_y, "field 'mEduY' and method 'onClick'");
    target.mEduY = Utils.castView(view, R.id.edu_y, "field 'mEduY'", TextView.class);
    viewEduY = view;
    // DebouncingOnClickListener guards against rapid repeat clicks, so a quick double tap on
    // confirm does not start two submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edu_n, "field 'mEduN' and method 'onClick'");
    target.mEduN = Utils.castView(view, R.id.edu_n, "field 'mEduN'", TextView.class);
    viewEduN = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cal_y, "field 'mCalY' and method 'onClick'");
    target.mCalY = Utils.castView(view, R.id.cal_y, "field 'mCalY'", TextView.class);
    viewCalY = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cal_n, "field 'mCalN' and method 'onClick'");
    target.mCalN = Utils.castView(view, R.id.cal_n, "field 'mCalN'", TextView.class);
    viewCalN = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without click handlers are found and cast in one step.
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", EditText.class);
    target.mImportLayout = Utils.findRequiredViewAsType(source, R.id.import_layout, "field 'mImportLayout'", LinearLayout.class);
    target.mFeedbackEx = Utils.findRequiredViewAsType(source, R.id.feedback_ex, "field 'mFeedbackEx'", EditText.class);
    view = Utils.findRequiredView(source, R.id.choose_image, "field 'mChooseImage' and method 'onClick'");
    target.mChooseImage = Utils.castView(view, R.id.choose_image, "field 'mChooseImage'", ImageView.class);
    viewChooseImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mContactEx = Utils.findRequiredViewAsType(source, R.id.contact_ex, "field 'mContactEx'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", LinearLayout.class);
    target.mAnswerList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mAnswerList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFeedbackActivity target = this.target;
    // target is set to null on the first call, so a second call throws here instead of clearing
    // things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEduY = null;
    target.mEduN = null;
    target.mCalY = null;
    target.mCalN = null;
    target.mAddress = null;
    target.mImportLayout = null;
    target.mFeedbackEx = null;
    target.mChooseImage = null;
    target.mContactEx = null;
    target.mConfirm = null;
    target.mRoot = null;
    target.mAnswerList = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    viewEduY.setOnClickListener(null);
    viewEduY = null;
    viewEduN.setOnClickListener(null);
    viewEduN = null;
    viewCalY.setOnClickListener(null);
    viewCalY = null;
    viewCalN.setOnClickListener(null);
    viewCalN = null;
    viewChooseImage.setOnClickListener(null);
    viewChooseImage = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
