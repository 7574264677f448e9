/*
 * Connects an AgoRadioAdapter.ViewHolder to the eight child views of one inflated audio row, and
 * later releases them. inject looks up each view by its resource id in source through the
 * ButterKnife finder and casts it to the field's declared type. reset sets the same fields back to
 * null. The holder's constructor calls ButterKnife.inject, which reaches this class, so the fields
 * are filled before getItemView reads them.
 */
package fm.jihua.kecheng.audio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class AgoRadioAdapter$ViewHolder$$ViewInjector<T extends AgoRadioAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * The quoted text only labels the field in the error that findRequiredView raises when an id is
   * absent from the row.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mTitleTx'");
    target.titleText = finder.castView(view, R.id.name, "field 'mTitleTx'");
    view = finder.findRequiredView(source, R.id.info, "field 'mInfoTx'");
    target.infoText = finder.castView(view, R.id.info, "field 'mInfoTx'");
    view = finder.findRequiredView(source, R.id.check_box, "field 'mCheckIv'");
    target.checkBox = finder.castView(view, R.id.check_box, "field 'mCheckIv'");
    view = finder.findRequiredView(source, R.id.down_text, "field 'mDownTx'");
    target.downText = finder.castView(view, R.id.down_text, "field 'mDownTx'");
    view = finder.findRequiredView(source, R.id.downloaded, "field 'mDownedIv'");
    target.downloadedIcon = finder.castView(view, R.id.downloaded, "field 'mDownedIv'");
    view = finder.findRequiredView(source, R.id.look_over, "field 'mLookOverIv'");
    target.lookOverIcon = finder.castView(view, R.id.look_over, "field 'mLookOverIv'");
    view = finder.findRequiredView(source, R.id.playing, "field 'mPlayingView'");
    // There is no cast here because playingView is declared as a plain View.
    target.playingView = view;
    view = finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
    target.contentLayout = finder.castView(view, R.id.content_layout, "field 'mContentLayout'");
  }

  /**
   * After reset the holder no longer references any of the row's views.
   */
  @Override public void reset(T target) {
    target.titleText = null;
    target.infoText = null;
    target.checkBox = null;
    target.downText = null;
    target.downloadedIcon = null;
    target.lookOverIcon = null;
    target.playingView = null;
    target.contentLayout = null;
  }
}
