/*
 * Looks up the list, the info text and the confirm text in the source by id, casts each one and
 * assigns it straight into the activity's fields, so those fields cannot be private. reset sets
 * all three back to null.
 */
package fm.jihua.kecheng.audio.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class DeleteBatchDownloadedActivity$$ViewInjector<T extends DeleteBatchDownloadedActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent, so the layout
    // must contain all three ids.
    view = (View) finder.findRequiredView(source, R.id.list, "field 'mDownloadLv'");
    target.mDownloadLv = (ListView) finder.castView(view, R.id.list, "field 'mDownloadLv'");
    view = (View) finder.findRequiredView(source, R.id.down_info, "field 'mDownloadInfo'");
    target.mDownloadInfo = (TextView) finder.castView(view, R.id.down_info, "field 'mDownloadInfo'");
    view = (View) finder.findRequiredView(source, R.id.confirm, "field 'mConfirmTx'");
    target.mConfirmTx = (TextView) finder.castView(view, R.id.confirm, "field 'mConfirmTx'");
  }

  @Override public void reset(T target) {
    target.mDownloadLv = null;
    target.mDownloadInfo = null;
    target.mConfirmTx = null;
  }
}
