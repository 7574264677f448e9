/*
 * Connects ProfileSettingActivity to its layout. The constructor looks up each required view in
 * the given view tree, assigns the activity's nine view fields, and attaches to eight row views a
 * debouncing click listener that forwards to the activity's onClick. The row views are kept in
 * fields only so that unbind can detach their listeners. unbind clears the activity's fields and
 * those rows, and it may run only once, since a second call throws.
 */
package fm.jihua.kecheng.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

/**
 * target is non-null from construction until unbind, and it doubles as the flag that rejects a
 * second unbind.
 */
public class ProfileSettingActivity_ViewBinding implements Unbinder {
  private ProfileSettingActivity target;

  private View avatarLayout;

  private View aliasLayout;

  private View schoolLayout;

  private View schoolTimeLayout;

  private View birthdayLayout;

  private View professionLayout;

  private View sexLayout;

  private View degreeLayout;

  /**
   * Binds against the window's decor view, so the activity must have set its content view first.
   */
  @UiThread
  public ProfileSettingActivity_ViewBinding(ProfileSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileSettingActivity_ViewBinding(final ProfileSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mProfessionTx = Utils.findRequiredViewAsType(source, R.id.profession_tx, "field 'mProfessionTx'", TextView.class);
    target.mSchoolTimeTx = Utils.findRequiredViewAsType(source, R.id.school_time_tx, "field 'mSchoolTimeTx'", TextView.class);
    target.mDegreeTx = Utils.findRequiredViewAsType(source, R.id.degree_tx, "field 'mDegreeTx'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", NormalToolBar.class);
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'mAvatarIv'", ImageView.class);
    target.mAliasTx = Utils.findRequiredViewAsType(source, R.id.alias_tx, "field 'mAliasTx'", TextView.class);
    target.mSchoolTx = Utils.findRequiredViewAsType(source, R.id.school_tx, "field 'mSchoolTx'", TextView.class);
    target.mSexTx = Utils.findRequiredViewAsType(source, R.id.sex_tx, "field 'mSexTx'", TextView.class);
    target.mBirthdayTx = Utils.findRequiredViewAsType(source, R.id.birthday_tx, "field 'mBirthdayTx'", TextView.class);
    // The row views are saved so that unbind can later remove their listeners. All eight forward
    // to the same onClick, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.avatar_layout, "method 'onClick'");
    avatarLayout = view;
    // The debouncing listener drops further clicks that arrive before the first one has been
    // handled, so a quick double tap does not open an editor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.alias_layout, "method 'onClick'");
    aliasLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.school_layout, "method 'onClick'");
    schoolLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sex_layout, "method 'onClick'");
    sexLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.birthday_layout, "method 'onClick'");
    birthdayLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.profession_layout, "method 'onClick'");
    professionLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.school_time_layout, "method 'onClick'");
    schoolTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.degree_layout, "method 'onClick'");
    degreeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileSettingActivity target = this.target;
    // A null target means unbind already ran; clearing it on the next line makes any further call
    // fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view references so the views can no longer be reached through it after
    // unbinding.
    target.mProfessionTx = null;
    target.mSchoolTimeTx = null;
    target.mDegreeTx = null;
    target.mToolbar = null;
    target.mAvatarIv = null;
    target.mAliasTx = null;
    target.mSchoolTx = null;
    target.mSexTx = null;
    target.mBirthdayTx = null;

    // Listeners are removed before the row references are dropped, so the rows no longer call back
    // into the activity.
    avatarLayout.setOnClickListener(null);
    avatarLayout = null;
    aliasLayout.setOnClickListener(null);
    aliasLayout = null;
    schoolLayout.setOnClickListener(null);
    schoolLayout = null;
    sexLayout.setOnClickListener(null);
    sexLayout = null;
    birthdayLayout.setOnClickListener(null);
    birthdayLayout = null;
    professionLayout.setOnClickListener(null);
    professionLayout = null;
    schoolTimeLayout.setOnClickListener(null);
    schoolTimeLayout = null;
    degreeLayout.setOnClickListener(null);
    degreeLayout = null;
  }
}
