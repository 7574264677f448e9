/*
 * Connects ChooseCustomExamFragment to its layout through ButterKnife. inject looks up the name,
 * room and time views by id and assigns them to the fragment's fields, then wires the add and
 * time-edit buttons to onAddClick and onTimeClick. reset clears the three view fields, and each
 * listener class holds the fragment and forwards clicks to it.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class ChooseCustomExamFragment$$ViewInjector<T extends ChooseCustomExamFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws when the id is absent from source and uses the quoted text in
        // its message; castView then casts the view to the field's type.
        target.nameInput = finder.castView((View) finder.findRequiredView(
                source, R.id.input_name, "field 'mName'"), R.id.input_name, "field 'mName'");
        target.addressInput = finder.castView((View) finder.findRequiredView(
                source, R.id.input_room, "field 'mAddr'"), R.id.input_room, "field 'mAddr'");
        target.timeView = finder.castView((View) finder.findRequiredView(
                source, R.id.input_time_summary, "field 'mTime'"), R.id.input_time_summary, "field 'mTime'");
        View view;
        view = finder.findRequiredView(
                source, R.id.action_button, "method 'onAddClick'");
        // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so
        // a quick double tap calls onAddClick once.
        view.setOnClickListener(
                new AddClickListener(this, target));
        view = finder.findRequiredView(
                source, R.id.btn_edit_time, "method 'onTimeClick'");
        view.setOnClickListener(
                new TimeClickListener(this, target));
    }

    @Override
    public void reset(T target) {
        // Only the field references are cleared; the button listeners set in inject stay attached
        // to their views.
        target.nameInput = null;
        target.addressInput = null;
        target.timeView = null;
    }

    static class AddClickListener extends DebouncingOnClickListener {
        final ChooseCustomExamFragment$$ViewInjector injector;
        final ChooseCustomExamFragment fragment;

        AddClickListener(ChooseCustomExamFragment$$ViewInjector injector, ChooseCustomExamFragment fragment) {
            this.injector = injector;
            this.fragment = fragment;
        }

        @Override
        public void doClick(View view) {
            fragment.onAddClick();
        }

    }

    static class TimeClickListener extends DebouncingOnClickListener {
        final ChooseCustomExamFragment$$ViewInjector injector;
        final ChooseCustomExamFragment fragment;

        TimeClickListener(ChooseCustomExamFragment$$ViewInjector injector, ChooseCustomExamFragment fragment) {
            this.injector = injector;
            this.fragment = fragment;
        }

        @Override
        public void doClick(View view) {
            fragment.onTimeClick();
        }

    }
}
