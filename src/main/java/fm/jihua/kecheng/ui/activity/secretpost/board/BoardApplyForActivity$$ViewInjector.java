package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

/**
 * Binds the five inputs, the apply button and four titles. All are required, so the views that
 * mode 1 hides must still exist in the layout. inject fails on any missing id, and the quoted
 * names appear only in that error.
 */
public class BoardApplyForActivity$$ViewInjector<T extends BoardApplyForActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689724, "field 'mApplyBtn'");
    target.applyButton = finder.castView(view, 2131689724, "field 'mApplyBtn'");
    view = finder.findRequiredView(source, 2131689716, "field 'mNameEditText'");
    target.nameEditText = finder.castView(view, 2131689716, "field 'mNameEditText'");
    view = finder.findRequiredView(source, 2131689718, "field 'mIntroduceEditText'");
    target.introduceEditText = finder.castView(view, 2131689718, "field 'mIntroduceEditText'");
    view = finder.findRequiredView(source, 2131689720, "field 'mUserNameEditText'");
    target.userNameEditText = finder.castView(view, 2131689720, "field 'mUserNameEditText'");
    view = finder.findRequiredView(source, 2131689721, "field 'mNumberEditText'");
    target.numberEditText = finder.castView(view, 2131689721, "field 'mNumberEditText'");
    view = finder.findRequiredView(source, 2131689723, "field 'mJustificationEditText'");
    target.justificationEditText = finder.castView(view, 2131689723, "field 'mJustificationEditText'");
    view = finder.findRequiredView(source, 2131689670, "field 'mNameTitle'");
    target.nameTitle = finder.castView(view, 2131689670, "field 'mNameTitle'");
    view = finder.findRequiredView(source, 2131689717, "field 'mIntroduceTitle'");
    target.introduceTitle = finder.castView(view, 2131689717, "field 'mIntroduceTitle'");
    view = finder.findRequiredView(source, 2131689719, "field 'mProfileTitle'");
    target.profileTitle = finder.castView(view, 2131689719, "field 'mProfileTitle'");
    view = finder.findRequiredView(source, 2131689722, "field 'mJustificationTitle'");
    target.justificationTitle = finder.castView(view, 2131689722, "field 'mJustificationTitle'");
  }

  /**
   * Nulls all ten fields, so the views must not be used after reset.
   */
  @Override public void reset(T target) {
    target.applyButton = null;
    target.nameEditText = null;
    target.introduceEditText = null;
    target.userNameEditText = null;
    target.numberEditText = null;
    target.justificationEditText = null;
    target.nameTitle = null;
    target.introduceTitle = null;
    target.profileTitle = null;
    target.justificationTitle = null;
  }
}
