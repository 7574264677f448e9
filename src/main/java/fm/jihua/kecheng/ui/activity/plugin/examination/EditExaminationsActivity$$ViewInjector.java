package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

/**
 * Binds the activity's views and click handlers by resource id, and findRequiredView throws if a
 * view is missing. The description strings name fields and methods differently from the real ones;
 * they only label error messages.
 */
public class EditExaminationsActivity$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.plugin.examination.EditExaminationsActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689716, "field 'nameEditText'");
    target.nameEditText = finder.castView(view, 2131689716, "field 'nameEditText'");
    view = finder.findRequiredView(source, 2131689749, "field 'roomEditText'");
    target.roomEditText = finder.castView(view, 2131689749, "field 'roomEditText'");
    view = finder.findRequiredView(source, 2131689746, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, 2131689746, "field 'dateTextView'");
    // The next button is both a field and a click target, so one lookup serves both.
    view = finder.findRequiredView(source, 2131689753, "field 'mNextTextView' and method 'onNextClick'");
    target.nextTextView = finder.castView(view, 2131689753, "field 'mNextTextView'");
    view.setOnClickListener(new EditExaminationsActivity$$ViewInjector$1(this, target));
    view = finder.findRequiredView(source, 2131689742, "field 'mMustNameImageView'");
    target.mustNameImageView = finder.castView(view, 2131689742, "field 'mMustNameImageView'");
    view = finder.findRequiredView(source, 2131689744, "field 'mMustTimeImageView'");
    target.mustTimeImageView = finder.castView(view, 2131689744, "field 'mMustTimeImageView'");
    view = finder.findRequiredView(source, 2131689754, "field 'mWheelParent'");
    target.wheelParent = view;
    view = finder.findRequiredView(source, 2131689752, "field 'mLineBeforeNext'");
    target.lineBeforeNext = view;
    // These three views get click handlers only and are not kept as fields.
    view = finder.findRequiredView(source, 2131689743, "method 'onTimeViewClick'");
    view.setOnClickListener(new EditExaminationsActivity$$ViewInjector$2(this, target));
    view = finder.findRequiredView(source, 2131689751, "method 'onSaveClick'");
    view.setOnClickListener(new EditExaminationsActivity$$ViewInjector$3(this, target));
    view = finder.findRequiredView(source, 2131689750, "method 'onCancelClick'");
    view.setOnClickListener(new EditExaminationsActivity$$ViewInjector$4(this, target));
  }

  /**
   * Clears only the view fields. Click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.nameEditText = null;
    target.roomEditText = null;
    target.dateTextView = null;
    target.nextTextView = null;
    target.mustNameImageView = null;
    target.mustTimeImageView = null;
    target.wheelParent = null;
    target.lineBeforeNext = null;
  }
}
