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

import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.linearlistview.ConstantLengthLinearListView;

public class ImportCoursesFragment$$ViewInjector<T extends ImportCoursesFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View tvSemester = (View)finder.findRequiredView(source, 2131689926, "field 'mTvSemester'");
    target.tvSemester = ((TextView)finder.castView(tvSemester, 2131689926, "field 'mTvSemester'"));
    View tvRegister = (View)finder.findRequiredView(source, 2131689932, "field 'mTvRegister'");
    target.tvRegister = ((TextView)finder.castView(tvRegister, 2131689932, "field 'mTvRegister'"));
    View importLogo = (View)finder.findRequiredView(source, 2131689960, "field 'mImportLogo'");
    target.importLogo = ((ImageView)finder.castView(importLogo, 2131689960, "field 'mImportLogo'"));
    View rootScrollView = (View)finder.findRequiredView(source, 2131689630, "field 'mRootScrollView'");
    target.rootScrollView = ((ScrollView)finder.castView(rootScrollView, 2131689630, "field 'mRootScrollView'"));
    View semesterPicker = (View)finder.findRequiredView(source, 2131689935, "field 'mSemesterPicker'");
    target.semesterPicker = ((SemesterPicker)finder.castView(semesterPicker, 2131689935, "field 'mSemesterPicker'"));
    View layoutWarning = (View)finder.findRequiredView(source, 2131690277, "field 'mLayoutWarning'");
    target.layoutWarning = ((LinearLayout)finder.castView(layoutWarning, 2131690277, "field 'mLayoutWarning'"));
    View tvWarning = (View)finder.findRequiredView(source, 2131690014, "field 'mTvWarning'");
    target.tvWarning = ((TextView)finder.castView(tvWarning, 2131690014, "field 'mTvWarning'"));
    View etCaptcha = (View)finder.findRequiredView(source, 2131690283, "field 'mEtCaptcha'");
    target.etCaptcha = ((EditText)finder.castView(etCaptcha, 2131690283, "field 'mEtCaptcha'"));
    View pickerContainer = (View)finder.findRequiredView(source, 2131689933, "field 'pickerContainer'");
    target.pickerContainer = ((RelativeLayout)finder.castView(pickerContainer, 2131689933, "field 'pickerContainer'"));
    target.semesterTopView = ((View)finder.findRequiredView(source, 2131689934, "field 'mSemesterTopView'"));
    View semesterContainer = (View)finder.findRequiredView(source, 2131689925, "field 'mSemesterContainer' and method 'onClickSemester'");
    target.semesterContainer = ((LinearLayout)finder.castView(semesterContainer, 2131689925, "field 'mSemesterContainer'"));
    semesterContainer.setOnClickListener(new ImportCoursesFragment$$ViewInjector$1(this, target));
    target.captchaParent = ((View)finder.findRequiredView(source, 2131690281, "field 'mCaptchaParent'"));
    View ivCaptcha = (View)finder.findRequiredView(source, 2131690282, "field 'mIvCaptcha' and method 'onClickCaptcha'");
    target.ivCaptcha = ((CachedImageView)finder.castView(ivCaptcha, 2131690282, "field 'mIvCaptcha'"));
    ivCaptcha.setOnClickListener(new ImportCoursesFragment$$ViewInjector$2(this, target));
    View optionsListView = (View)finder.findRequiredView(source, 2131690279, "field 'mOptionsListView'");
    target.optionsListView = ((ConstantLengthLinearListView)finder.castView(optionsListView, 2131690279, "field 'mOptionsListView'"));
    View listView = (View)finder.findRequiredView(source, 2131690280, "field 'mListView'");
    target.listView = ((ConstantLengthLinearListView)finder.castView(listView, 2131690280, "field 'mListView'"));
    View addCourseParent = (View)finder.findRequiredView(source, 2131690288, "field 'mAddCourseParent'");
    target.addCourseParent = ((LinearLayout)finder.castView(addCourseParent, 2131690288, "field 'mAddCourseParent'"));
    View connectErrorParent = (View)finder.findRequiredView(source, 2131690290, "field 'mConnectErrorParent'");
    target.connectErrorParent = ((LinearLayout)finder.castView(connectErrorParent, 2131690290, "field 'mConnectErrorParent'"));
    View middleHint = (View)finder.findRequiredView(source, 2131690287, "field 'mMiddleHint'");
    target.middleHint = ((TextView)finder.castView(middleHint, 2131690287, "field 'mMiddleHint'"));
    View rememberPasswordButton = (View)finder.findRequiredView(source, 2131690285, "field 'mRememberPasswordButton'");
    target.rememberPasswordButton = ((Button)finder.castView(rememberPasswordButton, 2131690285, "field 'mRememberPasswordButton'"));
    View rememberPasswordPart = (View)finder.findRequiredView(source, 2131690284, "field 'mRememberPasswordPart'");
    target.rememberPasswordPart = ((RelativeLayout)finder.castView(rememberPasswordPart, 2131690284, "field 'mRememberPasswordPart'"));
    View addCourseView = (View)finder.findRequiredView(source, 2131690289, "method 'onClickAddCourse'");
    addCourseView.setOnClickListener(new ImportCoursesFragment$$ViewInjector$3(this, target));
    View importView = (View)finder.findRequiredView(source, 2131690286, "method 'onImportClick'");
    importView.setOnClickListener(new ImportCoursesFragment$$ViewInjector$4(this, target));
    View feedbackView = (View)finder.findOptionalView(source, 2131690291, null);
    if (feedbackView != null)
      feedbackView.setOnClickListener(new ImportCoursesFragment$$ViewInjector$5(this, target));
  }

  @Override
  public void reset(T target) {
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
}
