/*
 * Connects MeFragment's seven annotated fields to views by id and attaches click listeners to the
 * eight views named in its @OnClick, each forwarding to onClick. Two of those views, setting and
 * member, are both a field and a click source. The other six get only a listener and are stored
 * only so unbind can detach it. All lookups happen in the constructor, so a missing id or
 * mismatched type fails at bind time; unbind clears fields and listeners and may run only once.
 */
package fm.jihua.kecheng.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fm.jihua.kecheng.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the binding is spent.
   */
  private MeFragment target;

  /**
   * Each of these view fields exists only so unbind can detach that view's listener.
   */
  private View settingView;

  private View memberView;

  private View assistantView;

  private View semesterView;

  private View profileView;

  private View walletView;

  private View userAgreementView;

  private View infoAgreementView;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted string names the field in the message.
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarIv'", ImageView.class);
    target.mUserNameTx = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserNameTx'", TextView.class);
    target.mVipIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'mVipIcon'", ImageView.class);
    // Lookup and cast are split so that one view both fills mSettingIv and receives the click
    // listener.
    view = Utils.findRequiredView(source, R.id.setting_iv, "field 'mSettingIv' and method 'onClick'");
    target.mSettingIv = Utils.castView(view, R.id.setting_iv, "field 'mSettingIv'", ImageView.class);
    settingView = view;
    // The debouncing wrapper filters rapid repeated taps before forwarding the view to
    // MeFragment.onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mGeZiIdTx = Utils.findRequiredViewAsType(source, R.id.gezi_id, "field 'mGeZiIdTx'", TextView.class);
    // Uses findRequiredView with no type because memberDividerView is declared as a plain View.
    target.memberDividerView = Utils.findRequiredView(source, R.id.member_divider, "field 'memberDividerView'");
    view = Utils.findRequiredView(source, R.id.member, "field 'mMemberLayout' and method 'onClick'");
    target.mMemberLayout = Utils.castView(view, R.id.member, "field 'mMemberLayout'", RelativeLayout.class);
    memberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Listener-only views: the message names just the method, since no field holds them.
    view = Utils.findRequiredView(source, R.id.assistant, "method 'onClick'");
    assistantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.semester, "method 'onClick'");
    semesterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_layout, "method 'onClick'");
    profileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet, "method 'onClick'");
    walletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_agreement, "method 'onClick'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_agreement, "method 'onClick'");
    infoAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views while the fragment itself
    // lives on.
    target.mAvatarIv = null;
    target.mUserNameTx = null;
    target.mVipIcon = null;
    target.mSettingIv = null;
    target.mGeZiIdTx = null;
    target.memberDividerView = null;
    target.mMemberLayout = null;

    // Each stored view has its listener cleared before it is dropped, because every anonymous
    // listener holds the final target.
    settingView.setOnClickListener(null);
    settingView = null;
    memberView.setOnClickListener(null);
    memberView = null;
    assistantView.setOnClickListener(null);
    assistantView = null;
    semesterView.setOnClickListener(null);
    semesterView = null;
    profileView.setOnClickListener(null);
    profileView = null;
    walletView.setOnClickListener(null);
    walletView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    infoAgreementView.setOnClickListener(null);
    infoAgreementView = null;
  }
}
