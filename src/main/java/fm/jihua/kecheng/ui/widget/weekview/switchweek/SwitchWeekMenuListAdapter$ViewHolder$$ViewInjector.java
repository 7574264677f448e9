/*
 * Binds the four views of one switch-week item under a source view onto a ViewHolder, looking each
 * up by id and casting it to TextView or ImageView. reset sets the same four fields back to null.
 */
package fm.jihua.kecheng.ui.widget.weekview.switchweek;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import fm.jihua.kecheng.R;

public class SwitchWeekMenuListAdapter$ViewHolder$$ViewInjector<T extends SwitchWeekMenuListAdapter.ViewHolder> implements Injector<T> {
    /**
     * Each findRequiredView fails with the quoted field description if the item layout lacks that
     * id.
     */
    @Override public void inject(Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.switch_week_week_index_text_view, "field 'mWeekIndexTextView'");
            target.weekIndexTextView = (TextView) finder.castView(view, R.id.switch_week_week_index_text_view, "field 'mWeekIndexTextView'");
        view = finder.findRequiredView(source, R.id.switch_week_mini_week_image_view, "field 'mMiniWeekImageView'");
            target.miniWeekImageView = (ImageView) finder.castView(view, R.id.switch_week_mini_week_image_view, "field 'mMiniWeekImageView'");
        view = finder.findRequiredView(source, R.id.switch_week_week_index_bg_image_view, "field 'mWeekIndexBgImageView'");
            target.weekIndexBgImageView = (ImageView) finder.castView(view, R.id.switch_week_week_index_bg_image_view, "field 'mWeekIndexBgImageView'");
        view = finder.findRequiredView(source, R.id.switch_week_current_week_indicator, "field 'mCurrentWeekTextView'");
            target.currentWeekIndicator = (ImageView) finder.castView(view, R.id.switch_week_current_week_indicator, "field 'mCurrentWeekTextView'");
    }

    /**
     * This only clears the holder's references; the views themselves are left unchanged.
     */
    @Override public void reset(T target) {
        target.weekIndexTextView = null;
        target.miniWeekImageView = null;
        target.weekIndexBgImageView = null;
        target.currentWeekIndicator = null;
    }
}
