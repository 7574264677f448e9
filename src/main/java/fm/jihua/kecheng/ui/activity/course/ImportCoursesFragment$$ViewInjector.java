/*
 * Binds the views of an ImportCoursesFragment layout to the fragment's fields and connects its
 * click targets to fragment methods. inject must run after the layout exists. Each required lookup
 * goes through ButterKnife's Finder, which fails with an error quoting the given description if
 * the id is absent or the view has the wrong type. reset later clears the same view fields. The
 * click listeners created in inject keep a reference to the fragment and stay attached to their
 * views. Each nested listener extends ButterKnife's debouncing listener and forwards a tap to one
 * fragment method.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.linearlistview.ConstantLengthLinearListView;

public class ImportCoursesFragment$$ViewInjector<T extends ImportCoursesFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The quoted description appears only in the error message when the lookup or cast fails, and
    // it names the field mTvSemester while the assignment goes to tvSemester.
    View tvSemester = (View)finder.findRequiredView(source, R.id.tv_semester_start_time, "field 'mTvSemester'");
    target.tvSemester = ((TextView)finder.castView(tvSemester, R.id.tv_semester_start_time, "field 'mTvSemester'"));
    View tvRegister = (View)finder.findRequiredView(source, R.id.tv_register, "field 'mTvRegister'");
    target.tvRegister = ((TextView)finder.castView(tvRegister, R.id.tv_register, "field 'mTvRegister'"));
    View importLogo = (View)finder.findRequiredView(source, R.id.import_logo, "field 'mImportLogo'");
    target.importLogo = ((ImageView)finder.castView(importLogo, R.id.import_logo, "field 'mImportLogo'"));
    View rootScrollView = (View)finder.findRequiredView(source, R.id.root_scroll_view, "field 'mRootScrollView'");
    target.rootScrollView = ((ScrollView)finder.castView(rootScrollView, R.id.root_scroll_view, "field 'mRootScrollView'"));
    View semesterPicker = (View)finder.findRequiredView(source, R.id.semester_picker, "field 'mSemesterPicker'");
    target.semesterPicker = ((SemesterPicker)finder.castView(semesterPicker, R.id.semester_picker, "field 'mSemesterPicker'"));
    View layoutWarning = (View)finder.findRequiredView(source, R.id.layout_warning, "field 'mLayoutWarning'");
    target.layoutWarning = ((LinearLayout)finder.castView(layoutWarning, R.id.layout_warning, "field 'mLayoutWarning'"));
    View tvWarning = (View)finder.findRequiredView(source, R.id.tv_warning, "field 'mTvWarning'");
    target.tvWarning = ((TextView)finder.castView(tvWarning, R.id.tv_warning, "field 'mTvWarning'"));
    View etCaptcha = (View)finder.findRequiredView(source, R.id.et_captcha, "field 'mEtCaptcha'");
    target.etCaptcha = ((EditText)finder.castView(etCaptcha, R.id.et_captcha, "field 'mEtCaptcha'"));
    View pickerContainer = (View)finder.findRequiredView(source, R.id.picker_container, "field 'pickerContainer'");
    target.pickerContainer = ((RelativeLayout)finder.castView(pickerContainer, R.id.picker_container, "field 'pickerContainer'"));
    // semesterTopView and captchaParent are plain View fields, so they skip castView and keep the
    // found view as it is.
    target.semesterTopView = ((View)finder.findRequiredView(source, R.id.semester_top_view, "field 'mSemesterTopView'"));
    // This view backs both a field and a click handler, so one lookup serves both and the
    // description names both.
    View semesterContainer = (View)finder.findRequiredView(source, R.id.semester_container, "field 'mSemesterContainer' and method 'onClickSemester'");
    target.semesterContainer = ((LinearLayout)finder.castView(semesterContainer, R.id.semester_container, "field 'mSemesterContainer'"));
    // A tap on the semester row opens the semester choice dialog through showSemesterPicker.
    semesterContainer.setOnClickListener(new SemesterClickListener(this, target));
    target.captchaParent = ((View)finder.findRequiredView(source, R.id.captcha_parent, "field 'mCaptchaParent'"));
    View ivCaptcha = (View)finder.findRequiredView(source, R.id.iv_captcha, "field 'mIvCaptcha' and method 'onClickCaptcha'");
    target.ivCaptcha = ((CachedImageView)finder.castView(ivCaptcha, R.id.iv_captcha, "field 'mIvCaptcha'"));
    // A tap on the captcha image asks for a fresh one through refreshCaptcha.
    ivCaptcha.setOnClickListener(new RefreshCaptchaClickListener(this, target));
    View optionsListView = (View)finder.findRequiredView(source, R.id.options_list_view, "field 'mOptionsListView'");
    target.optionsListView = ((ConstantLengthLinearListView)finder.castView(optionsListView, R.id.options_list_view, "field 'mOptionsListView'"));
    // This lookup uses a literal id instead of an R constant, so it has to equal the input list's
    // id in the inflated layout or inject fails.
    View listView = (View)finder.findRequiredView(source, 2131690280, "field 'mListView'");
    target.listView = ((ConstantLengthLinearListView)finder.castView(listView, 2131690280, "field 'mListView'"));
    View addCourseParent = (View)finder.findRequiredView(source, R.id.add_course_parent, "field 'mAddCourseParent'");
    target.addCourseParent = ((LinearLayout)finder.castView(addCourseParent, R.id.add_course_parent, "field 'mAddCourseParent'"));
    View connectErrorParent = (View)finder.findRequiredView(source, R.id.connect_error_parent, "field 'mConnectErrorParent'");
    target.connectErrorParent = ((LinearLayout)finder.castView(connectErrorParent, R.id.connect_error_parent, "field 'mConnectErrorParent'"));
    View middleHint = (View)finder.findRequiredView(source, R.id.middle_hint, "field 'mMiddleHint'");
    target.middleHint = ((TextView)finder.castView(middleHint, R.id.middle_hint, "field 'mMiddleHint'"));
    View rememberPasswordButton = (View)finder.findRequiredView(source, R.id.remember_password_button, "field 'mRememberPasswordButton'");
    target.rememberPasswordButton = ((Button)finder.castView(rememberPasswordButton, R.id.remember_password_button, "field 'mRememberPasswordButton'"));
    View rememberPasswordPart = (View)finder.findRequiredView(source, R.id.remember_password_part, "field 'mRememberPasswordPart'");
    target.rememberPasswordPart = ((RelativeLayout)finder.castView(rememberPasswordPart, R.id.remember_password_part, "field 'mRememberPasswordPart'"));
    // The add-course and import views are bound only for their clicks and no field keeps them, so
    // reset has nothing to clear for them.
    View addCourseView = (View)finder.findRequiredView(source, R.id.on_click_add_course, "method 'onClickAddCourse'");
    addCourseView.setOnClickListener(new AddCourseClickListener(this, target));
    View importView = (View)finder.findRequiredView(source, R.id.on_import_click, "method 'onImportClick'");
    importView.setOnClickListener(new ImportClickListener(this, target));
    // The feedback view is optional: findOptionalView returns null instead of failing when the
    // layout lacks it, and then no feedback listener is attached.
    View feedbackView = (View)finder.findOptionalView(source, 2131690291, null);
    if (feedbackView != null)
      feedbackView.setOnClickListener(new FeedbackClickListener(this, target));
  }

  @Override
  public void reset(T target) {
    // Nulls every view field that inject assigned so the fragment stops holding views after its
    // view is gone; the fragment throws NullPointerException if it uses one of these fields after
    // reset.
    target.tvSemester = null;
    target.tvRegister = null;
    target.importLogo = null;
    target.rootScrollView = null;
    target.semesterPicker = null;
    target.layoutWarning = null;
    target.tvWarning = null;
    target.etCaptcha = null;
    target.pickerContainer = null;
    target.semesterTopView = null;
    target.semesterContainer = null;
    target.captchaParent = null;
    target.ivCaptcha = null;
    target.optionsListView = null;
    target.listView = null;
    target.addCourseParent = null;
    target.connectErrorParent = null;
    target.middleHint = null;
    target.rememberPasswordButton = null;
    target.rememberPasswordPart = null;
  }

  /**
   * Each listener below holds the fragment and relays a tap to it; the debouncing base class
   * ignores further taps until the main thread has finished handling the current one.
   */
  static class SemesterClickListener extends DebouncingOnClickListener {
    final ImportCoursesFragment$$ViewInjector injector;
    final ImportCoursesFragment fragment;

    SemesterClickListener(ImportCoursesFragment$$ViewInjector injector, ImportCoursesFragment fragment)
    {
      this.injector = injector;
      this.fragment = fragment;
    }

    @Override
    public void doClick(View view)
    {
      // Only shows the semester dialog; the choice changes semesterId, not the account's active
      // semester.
      this.fragment.showSemesterPicker();
    }
  }

  static class RefreshCaptchaClickListener extends DebouncingOnClickListener {
    final ImportCoursesFragment$$ViewInjector injector;
    final ImportCoursesFragment fragment;

    RefreshCaptchaClickListener(ImportCoursesFragment$$ViewInjector injector, ImportCoursesFragment fragment)
    {
      this.injector = injector;
      this.fragment = fragment;
    }

    @Override
    public void doClick(View view)
    {
      // refreshCaptcha re-sends the saved import params, and the new captcha arrives through
      // deliver.
      this.fragment.refreshCaptcha();
    }
  }

  static class AddCourseClickListener extends DebouncingOnClickListener {
    final ImportCoursesFragment$$ViewInjector injector;
    final ImportCoursesFragment fragment;

    AddCourseClickListener(ImportCoursesFragment$$ViewInjector injector, ImportCoursesFragment fragment)
    {
      this.injector = injector;
      this.fragment = fragment;
    }

    @Override
    public void doClick(View view)
    {
      // Opens the manual add-course screen instead of importing.
      this.fragment.onClickAddCourse();
    }
  }

  static class ImportClickListener extends DebouncingOnClickListener {
    final ImportCoursesFragment$$ViewInjector injector;
    final ImportCoursesFragment fragment;

    ImportClickListener(ImportCoursesFragment$$ViewInjector injector, ImportCoursesFragment fragment)
    {
      this.injector = injector;
      this.fragment = fragment;
    }

    @Override
    public void doClick(View view)
    {
      // submitImport validates the typed fields before any request is sent.
      this.fragment.onImportClick();
    }
  }

  static class FeedbackClickListener extends DebouncingOnClickListener {
    final ImportCoursesFragment$$ViewInjector injector;
    final ImportCoursesFragment fragment;

    FeedbackClickListener(ImportCoursesFragment$$ViewInjector injector, ImportCoursesFragment fragment)
    {
      this.injector = injector;
      this.fragment = fragment;
    }

    @Override
    public void doClick(View view)
    {
      // openFeedback starts the feedback activity.
      this.fragment.openFeedback();
    }
  }
}
