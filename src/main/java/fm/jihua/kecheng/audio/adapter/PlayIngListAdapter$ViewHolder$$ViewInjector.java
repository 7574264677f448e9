/*
 * Binds the six views of one audio row to a PlayIngListAdapter.ViewHolder by id and casts each to
 * its field type, keeping the playing indicator as a plain View. A lookup fails when the row lacks
 * its id. reset nulls all six fields so the holder no longer references the row.
 */
package fm.jihua.kecheng.audio.adapter;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class PlayIngListAdapter$ViewHolder$$ViewInjector<T extends PlayIngListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mTitleTx'");
    target.titleText = finder.castView(view, R.id.name, "field 'mTitleTx'");
    view = finder.findRequiredView(source, R.id.info, "field 'mInfoTx'");
    target.infoText = finder.castView(view, R.id.info, "field 'mInfoTx'");
    // The downloaded id maps to an ImageView field and down_text to a TextView, because castView
    // follows the declared field types, not the id names.
    view = finder.findRequiredView(source, R.id.downloaded, "field 'DownloadedTx'");
    target.downloadedIcon = finder.castView(view, R.id.downloaded, "field 'DownloadedTx'");
    view = finder.findRequiredView(source, R.id.down_text, "field 'DownloadProgressTx'");
    target.downloadProgressText = finder.castView(view, R.id.down_text, "field 'DownloadProgressTx'");
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.content_layout, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.playing, "field 'mPlayingView'");
    target.playingView = view;
  }

  @Override public void reset(T target) {
    target.titleText = null;
    target.infoText = null;
    target.downloadedIcon = null;
    target.downloadProgressText = null;
    target.contentLayout = null;
    target.playingView = null;
  }
}
