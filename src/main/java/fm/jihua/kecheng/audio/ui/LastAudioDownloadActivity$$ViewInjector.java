/*
 * Finds three required views (the list with id list, the info text with id down_info and the
 * confirm text with id confirm), casts them and stores them in the activity's fields. Each lookup
 * fails if its view is absent from the layout, and reset sets all three fields to null.
 */
package fm.jihua.kecheng.audio.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class LastAudioDownloadActivity$$ViewInjector<T extends fm.jihua.kecheng.audio.ui.LastAudioDownloadActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mDownloadLv'");
        target.downloadListView = (ListView) finder.castView(view, R.id.list, "field 'mDownloadLv'");
        view = finder.findRequiredView(source, R.id.down_info, "field 'mDownloadInfo'");
        target.downloadInfo = (TextView) finder.castView(view, R.id.down_info, "field 'mDownloadInfo'");
        view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirmTx'");
        target.confirmButton = (TextView) finder.castView(view, R.id.confirm, "field 'mConfirmTx'");
    }

    @Override public void reset(T target) {
        target.downloadListView = null;
        target.downloadInfo = null;
        target.confirmButton = null;
    }
}
