/*
 * Connects EditExaminationsActivity to its layout through ButterKnife. inject looks up each
 * required view by id and stores it in the matching field, casting where the field has a specific
 * widget type. It also attaches click listeners that forward to the activity's saveAndNext,
 * onTimeViewClick, save and cancel methods. reset nulls the view fields again.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;
import fm.jihua.kecheng.R;

public class EditExaminationsActivity$$ViewInjector<T extends fm.jihua.kecheng.ui.activity.plugin.examination.EditExaminationsActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted description if the id is missing from the layout, so the
    // layout and the fields must stay in step.
    view = finder.findRequiredView(source, R.id.name_edit_text, "field 'nameEditText'");
    target.nameEditText = finder.castView(view, R.id.name_edit_text, "field 'nameEditText'");
    view = finder.findRequiredView(source, R.id.room_edit_text, "field 'roomEditText'");
    target.roomEditText = finder.castView(view, R.id.room_edit_text, "field 'roomEditText'");
    view = finder.findRequiredView(source, R.id.date_text_view, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, R.id.date_text_view, "field 'dateTextView'");
    // This view is both stored as nextTextView and given the save-and-next click handler.
    view = finder.findRequiredView(source, R.id.next_text_view, "field 'mNextTextView' and method 'onNextClick'");
    target.nextTextView = finder.castView(view, R.id.next_text_view, "field 'mNextTextView'");
    view.setOnClickListener(new NextClickListener(this, target));
    view = finder.findRequiredView(source, R.id.must_name_image_view, "field 'mMustNameImageView'");
    target.mustNameImageView = finder.castView(view, R.id.must_name_image_view, "field 'mMustNameImageView'");
    view = finder.findRequiredView(source, R.id.must_time_image_view, "field 'mMustTimeImageView'");
    target.mustTimeImageView = finder.castView(view, R.id.must_time_image_view, "field 'mMustTimeImageView'");
    view = finder.findRequiredView(source, R.id.wheel_parent, "field 'mWheelParent'");
    // Kept as a plain View, so no cast is needed.
    target.wheelParent = view;
    view = finder.findRequiredView(source, R.id.line_before_next, "field 'mLineBeforeNext'");
    target.lineBeforeNext = view;
    // These three views only get click handlers and have no field in the activity.
    view = finder.findRequiredView(source, R.id.on_time_view_click, "method 'onTimeViewClick'");
    view.setOnClickListener(new TimeViewClickListener(this, target));
    view = finder.findRequiredView(source, R.id.on_save_click, "method 'onSaveClick'");
    view.setOnClickListener(new SaveClickListener(this, target));
    view = finder.findRequiredView(source, R.id.on_cancel_click, "method 'onCancelClick'");
    view.setOnClickListener(new CancelClickListener(this, target));
  }

  /**
   * Clears only the fields; the click listeners set in inject remain on the views.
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

  /**
   * Extends DebouncingOnClickListener, which ignores further clicks until a runnable it posts to
   * the view has run, so a quick double tap calls saveAndNext once. The fragment field holds the
   * target activity.
   */
  static class NextClickListener extends DebouncingOnClickListener {
    final EditExaminationsActivity$$ViewInjector injector;
    final EditExaminationsActivity fragment;

    NextClickListener(EditExaminationsActivity$$ViewInjector injector, EditExaminationsActivity fragment) {
      this.injector = injector;
      this.fragment = fragment;
    }

    @Override public void doClick(View view) {
      fragment.saveAndNext();
    }
  }

  /**
   * Opens the date and time wheel through onTimeViewClick.
   */
  static class TimeViewClickListener extends DebouncingOnClickListener {
    final EditExaminationsActivity$$ViewInjector injector;
    final EditExaminationsActivity fragment;

    TimeViewClickListener(EditExaminationsActivity$$ViewInjector injector, EditExaminationsActivity fragment) {
      this.injector = injector;
      this.fragment = fragment;
    }

    @Override public void doClick(View view) {
      fragment.onTimeViewClick();
    }
  }

  /**
   * Forwards to save, which validates and saves without moving to the next examination.
   */
  static class SaveClickListener extends DebouncingOnClickListener {
    final EditExaminationsActivity$$ViewInjector injector;
    final EditExaminationsActivity fragment;

    SaveClickListener(EditExaminationsActivity$$ViewInjector injector, EditExaminationsActivity fragment) {
      this.injector = injector;
      this.fragment = fragment;
    }

    @Override public void doClick(View view) {
      fragment.save();
    }
  }

  /**
   * Forwards to cancel, which hides the keyboard and closes the activity without saving.
   */
  static class CancelClickListener extends DebouncingOnClickListener {
    final EditExaminationsActivity$$ViewInjector injector;
    final EditExaminationsActivity fragment;

    CancelClickListener(EditExaminationsActivity$$ViewInjector injector, EditExaminationsActivity fragment) {
      this.injector = injector;
      this.fragment = fragment;
    }

    @Override public void doClick(View view) {
      fragment.cancel();
    }
  }
}
