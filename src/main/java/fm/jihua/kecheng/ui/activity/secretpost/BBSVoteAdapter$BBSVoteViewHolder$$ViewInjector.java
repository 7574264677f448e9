/*
 * Binds a BBSVoteViewHolder's option-name TextView and NumberProgressBar from a view by their ids,
 * and reset clears both fields again, so inject has to run on an item view before the holder is
 * bound.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NumberProgressBar;

public class BBSVoteAdapter$BBSVoteViewHolder$$ViewInjector<T extends BBSVoteAdapter.BBSVoteViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent, so the item layout the adapter inflates
        // must contain both ids; castView then narrows the view to the field's type.
        target.optionName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.option_name, "field 'mOptionName'"), R.id.option_name, "field 'mOptionName'");
        target.progressBar = (NumberProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'"), R.id.progress_bar, "field 'mProgressBar'");
    }

    @Override
    public void reset(T target) {
        target.optionName = null;
        target.progressBar = null;
    }
}
