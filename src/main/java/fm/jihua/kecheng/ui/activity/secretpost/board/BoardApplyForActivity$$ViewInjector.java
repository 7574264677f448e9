/*
 * Binds the ten views of BoardApplyForActivity by id when ButterKnife.inject runs: the apply
 * button, five text inputs and four section titles. Each lookup fails with an error naming the
 * quoted field if the id is absent from the layout or the view has the wrong type. reset sets
 * every reference back to null.
 */
package fm.jihua.kecheng.ui.activity.secretpost.board;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import fm.jihua.kecheng.R;

public class BoardApplyForActivity$$ViewInjector<T extends BoardApplyForActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // Every view here is required, so the layout must contain all ten ids, even in the revive mode
    // where some of them are only hidden.
    view = finder.findRequiredView(source, R.id.apply_btn, "field 'mApplyBtn'");
    target.applyButton = finder.castView(view, R.id.apply_btn, "field 'mApplyBtn'");
    view = finder.findRequiredView(source, R.id.name_edit_text, "field 'mNameEditText'");
    target.nameEditText = finder.castView(view, R.id.name_edit_text, "field 'mNameEditText'");
    view = finder.findRequiredView(source, R.id.introduce_edit_text, "field 'mIntroduceEditText'");
    target.introduceEditText = finder.castView(view, R.id.introduce_edit_text, "field 'mIntroduceEditText'");
    view = finder.findRequiredView(source, R.id.user_name_edit_text, "field 'mUserNameEditText'");
    target.userNameEditText = finder.castView(view, R.id.user_name_edit_text, "field 'mUserNameEditText'");
    view = finder.findRequiredView(source, R.id.number_edit_text, "field 'mNumberEditText'");
    target.numberEditText = finder.castView(view, R.id.number_edit_text, "field 'mNumberEditText'");
    view = finder.findRequiredView(source, R.id.justification_edit_text, "field 'mJustificationEditText'");
    target.justificationEditText = finder.castView(view, R.id.justification_edit_text, "field 'mJustificationEditText'");
    // In revive mode, BoardApplyForActivity.initActionBar hides nameTitle and introduceTitle and
    // gives profileTitle new text, which is why the titles are bound as well.
    view = finder.findRequiredView(source, R.id.name, "field 'mNameTitle'");
    target.nameTitle = finder.castView(view, R.id.name, "field 'mNameTitle'");
    view = finder.findRequiredView(source, R.id.introduce_title, "field 'mIntroduceTitle'");
    target.introduceTitle = finder.castView(view, R.id.introduce_title, "field 'mIntroduceTitle'");
    view = finder.findRequiredView(source, R.id.profile_title, "field 'mProfileTitle'");
    target.profileTitle = finder.castView(view, R.id.profile_title, "field 'mProfileTitle'");
    view = finder.findRequiredView(source, R.id.justification_title, "field 'mJustificationTitle'");
    target.justificationTitle = finder.castView(view, R.id.justification_title, "field 'mJustificationTitle'");
  }

  /**
   * Clears all ten references, so the activity no longer holds its views. The fields must be
   * injected again before they are used.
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
