/*
 * Finds the required view with id list, casts it to a pull-to-refresh list and stores it in the
 * activity's listView field; the lookup fails if the layout lacks that view, and reset clears the
 * field.
 */
package fm.jihua.kecheng.audio.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fm.jihua.kecheng.R;

public class LastAudioActivity$$ViewInjector<T extends fm.jihua.kecheng.audio.ui.LastAudioActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.listView = (PullToRefreshListView) finder.castView(view, R.id.list, "field 'mListView'");
    }

    @Override public void reset(T target) {
        target.listView = null;
    }
}
