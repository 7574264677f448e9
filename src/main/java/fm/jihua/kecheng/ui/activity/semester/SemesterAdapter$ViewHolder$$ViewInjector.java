/*
 * Fills all eight fields of SemesterAdapter.ViewHolder from the required views inside source,
 * using R.id.title, R.id.root_scroll_view or the given numeric ids. title, circle, timeText and
 * both buttons are cast to their widget types, while bottomLine, root and line stay plain Views.
 * reset nulls all eight fields.
 */
package fm.jihua.kecheng.ui.activity.semester;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;
import fm.jihua.kecheng.R;

public class SemesterAdapter$ViewHolder$$ViewInjector<T extends SemesterAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    public SemesterAdapter$ViewHolder$$ViewInjector() {

    }

    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.title = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field \'title\'");
        target.circle = (ImageView)finder.castView((View)finder.findRequiredView(source, 2131690785, "field \'circle\'"), 2131690785, "field \'circle\'");
        // Error messages use the quoted labels, such as bottom_line, set_current_semester and
        // edit_start_time, not the Java field names.
        target.bottomLine = (View)finder.findRequiredView(source, 2131690215, "field \'bottom_line\'");
        target.root = (View)finder.findRequiredView(source, R.id.root_scroll_view, "field \'root\'");
        target.line = (View)finder.findRequiredView(source, 2131690395, "field \'line\'");
        target.timeText = (TextView)finder.castView((View)finder.findRequiredView(source, 2131690787, "field \'timeText\'"), 2131690787, "field \'timeText\'");
        target.setCurrentButton = (Button)finder.castView((View)finder.findRequiredView(source, 2131690786, "field \'set_current_semester\'"), 2131690786, "field \'set_current_semester\'");
        target.editStartTimeButton = (Button)finder.castView((View)finder.findRequiredView(source, 2131690788, "field \'edit_start_time\'"), 2131690788, "field \'edit_start_time\'");
    }

    /**
     * Every field assigned in inject is cleared here, so any field added to inject needs a
     * matching line.
     */
    public void reset(T target) {
        target.title = null;
        target.circle = null;
        target.bottomLine = null;
        target.root = null;
        target.line = null;
        target.timeText = null;
        target.setCurrentButton = null;
        target.editStartTimeButton = null;
    }
}
