/*
 * Looks up the six views of DownloadingActivity's layout by id, casts them and assigns them to the
 * activity's fields. It also wires the pause-all text and the delete text to the activity's single
 * onClick, which tells them apart by view id. reset nulls every field again, so the activity no
 * longer refers to them.
 */
package fm.jihua.kecheng.audio.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class DownloadingActivity$$ViewInjector<T extends DownloadingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.downloading_icon_all_pause, "field 'mAllPauseIcon'");
    target.mAllPauseIcon = (ImageView) finder.castView(view, R.id.downloading_icon_all_pause, "field 'mAllPauseIcon'");
    // The description names both the field and the method because this view feeds both, and any
    // exception for a missing id quotes it.
    view = (View) finder.findRequiredView(source, R.id.downloading_paused, "field 'mPausedTx' and method 'onClick'");
    target.mPausedTx = (TextView) finder.castView(view, R.id.downloading_paused, "field 'mPausedTx'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap runs onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.delete, "field 'mDeleteTx' and method 'onClick'");
    target.mDeleteTx = (TextView) finder.castView(view, R.id.delete, "field 'mDeleteTx'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.downloading_list, "field 'mDownloadingLv'");
    target.mDownloadingLv = (ListView) finder.castView(view, R.id.downloading_list, "field 'mDownloadingLv'");
    view = (View) finder.findRequiredView(source, R.id.downloading_layout, "field 'mDownloadingLayout'");
    target.mDownloadingLayout = (LinearLayout) finder.castView(view, R.id.downloading_layout, "field 'mDownloadingLayout'");
    view = (View) finder.findRequiredView(source, R.id.downloading_empty, "field 'mDownloadingEmptyLayout'");
    target.mDownloadingEmptyLayout = (LinearLayout) finder.castView(view, R.id.downloading_empty, "field 'mDownloadingEmptyLayout'");
  }

  @Override public void reset(T target) {
    target.mAllPauseIcon = null;
    target.mPausedTx = null;
    target.mDeleteTx = null;
    target.mDownloadingLv = null;
    target.mDownloadingLayout = null;
    target.mDownloadingEmptyLayout = null;
  }
}
