package fm.jihua.kecheng.ui.activity.mobile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

/**
 * Binds BindMobileActivity's fields and routes the three buttons to their click handlers.
 */
public class BindMobileActivity$$ViewInjector<T extends BindMobileActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    target.passLayout = finder.castView(finder.findRequiredView(source, R.id.registe_password_layout, "field 'passLayout'"), R.id.registe_password_layout, "field 'passLayout'");
    target.mParentLayout = finder.castView(finder.findRequiredView(source, R.id.bind_mobile_parent_layout, "field 'mParentLayout'"), R.id.bind_mobile_parent_layout, "field 'mParentLayout'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'mBottomBtn' and method 'onClickBottomBtn'");
    target.mBottomBtn = finder.castView(view, R.id.confirm, "field 'mBottomBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickBottomBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.fetch_btn, "field 'mGetCodeBtn' and method 'onClickGetVerifyCode'");
    target.mGetCodeBtn = finder.castView(view, R.id.fetch_btn, "field 'mGetCodeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickGetVerifyCode();
      }
    });
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.mMobileNumEdt = finder.castView(finder.findRequiredView(source, R.id.mobile_num_edt, "field 'mMobileNumEdt'"), R.id.mobile_num_edt, "field 'mMobileNumEdt'");
    target.mVerifyCodeEdt = finder.castView(finder.findRequiredView(source, R.id.verify_code_edt, "field 'mVerifyCodeEdt'"), R.id.verify_code_edt, "field 'mVerifyCodeEdt'");
    target.mPasswordEdt = finder.castView(finder.findRequiredView(source, R.id.password_edt, "field 'mPasswordEdt'"), R.id.password_edt, "field 'mPasswordEdt'");
    view = finder.findRequiredView(source, R.id.show_pwd_btn, "field 'mShowPassBtn' and method 'onChangePasswordVisibility'");
    target.mShowPassBtn = finder.castView(view, R.id.show_pwd_btn, "field 'mShowPassBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onChangePasswordVisibility();
      }
    });
  }

  @Override public void reset(T target) {
    target.passLayout = null;
    target.mParentLayout = null;
    target.mBottomBtn = null;
    target.mGetCodeBtn = null;
    target.line = null;
    target.mMobileNumEdt = null;
    target.mVerifyCodeEdt = null;
    target.mPasswordEdt = null;
    target.mShowPassBtn = null;
  }
}
