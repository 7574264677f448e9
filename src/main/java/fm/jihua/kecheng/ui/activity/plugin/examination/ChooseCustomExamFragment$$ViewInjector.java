package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

/**
 * Fills the fragment's view fields and click handlers from the inflated layout. ButterKnife.inject
 * in onViewCreated runs this.
 */
public class ChooseCustomExamFragment$$ViewInjector<T extends ChooseCustomExamFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws if the id is missing from the layout, and its message names the
        // field.
        target.nameInput = finder.castView((View) finder.findRequiredView(
                source, R.id.input_name, "field 'mName'"), R.id.input_name, "field 'mName'");
        target.addressInput = finder.castView((View) finder.findRequiredView(
                source, R.id.input_room, "field 'mAddr'"), R.id.input_room, "field 'mAddr'");
        target.timeView = finder.castView((View) finder.findRequiredView(
                source, R.id.input_time_summary, "field 'mTime'"), R.id.input_time_summary, "field 'mTime'");
        View view;
        view = finder.findRequiredView(
                source, R.id.action_button, "method 'onAddClick'");
        view.setOnClickListener(
                new ChooseCustomExamFragment$$ViewInjector$1(this, target));
        view = finder.findRequiredView(
                source, R.id.btn_edit_time, "method 'onTimeClick'");
        view.setOnClickListener(
                new ChooseCustomExamFragment$$ViewInjector$2(this, target));
    }

    @Override
    public void reset(T target) {
        // Clears only the view fields. The click listeners stay set on the views.
        target.nameInput = null;
        target.addressInput = null;
        target.timeView = null;
    }
}
