/*
 * Binds the registration-confirmation screen's views to the target activity's fields and wires
 * three debounced click handlers; reset later clears those fields. inject must run after the
 * layout is set, because each lookup is a required one and fails when its id is absent. reset only
 * nulls the six fields and leaves the listeners on the views.
 */
package fm.jihua.kecheng.ui.activity.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

public class ProfileConfirmActivity$$ViewInjector<T extends ProfileConfirmActivity> implements Injector<T>
{
  @Override
  public void inject(Finder finder, final T target, Object source)
  {
    target.mobileEdit = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.mobile_edit_text, "field 'mMobileEditText'"), R.id.mobile_edit_text, "field 'mMobileEditText'"));
    target.tempPasswordEdit = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.temp_password, "field 'mTempPassword'"), R.id.temp_password, "field 'mTempPassword'"));
    target.passwordEdit = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.password, "field 'mPassword'"), R.id.password, "field 'mPassword'"));
    // The verify text is looked up once and reused as both the field and the click source, so a
    // tap on it sends a verification code.
    View view = (View)finder.findRequiredView(source, R.id.verify_text, "field 'verifyText' and method 'onVerifyClick'");
    target.verifyText = ((TextView)finder.castView(view, R.id.verify_text, "field 'verifyText'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.sendVerifyCode();
      }
    });
    view = (View)finder.findRequiredView(source, R.id.open_password_img, "field 'openPasswordImg' and method 'onOpenPasswordClick'");
    target.openPasswordImg = ((ImageView)finder.castView(view, R.id.open_password_img, "field 'openPasswordImg'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.togglePasswordVisibility();
      }
    });
    // A tap on the confirm button runs initActionBar, which in the activity validates the form and
    // submits the registration.
    view = (View)finder.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onConfirmsClick'");
    target.confirmButton = ((Button)finder.castView(view, R.id.confirm, "field 'mConfirm'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.initActionBar();
      }
    });
  }
  
  /**
   * Nulls every field that inject assigned, so the activity no longer holds view references after
   * unbinding.
   */
  @Override
  public void reset(T target)
  {
    target.mobileEdit = null;
    target.tempPasswordEdit = null;
    target.passwordEdit = null;
    target.verifyText = null;
    target.openPasswordImg = null;
    target.confirmButton = null;
  }
}
