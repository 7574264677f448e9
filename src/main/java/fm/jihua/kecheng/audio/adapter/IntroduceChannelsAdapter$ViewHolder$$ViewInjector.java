/*
 * Binds the eight views of one channel row to the fields of an
 * IntroduceChannelsAdapter.ViewHolder, and clears them again. inject looks up each view by id in
 * source and casts it to the field's type. reset nulls every field so the holder no longer
 * references the row's views.
 */
package fm.jihua.kecheng.audio.adapter;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class IntroduceChannelsAdapter$ViewHolder$$ViewInjector<T extends IntroduceChannelsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup fails if source has no view with that id, so the row layout must contain all eight
   * ids. The quoted text only labels the field in that failure message.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover, "field 'mCoverIv'");
    target.coverImage = finder.castView(view, R.id.cover, "field 'mCoverIv'");
    view = finder.findRequiredView(source, R.id.num, "field 'mNumTv'");
    target.numText = finder.castView(view, R.id.num, "field 'mNumTv'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTv'");
    target.titleText = finder.castView(view, R.id.title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.sub_title, "field 'mSubTitleTv'");
    target.subTitleText = finder.castView(view, R.id.sub_title, "field 'mSubTitleTv'");
    view = finder.findRequiredView(source, R.id.time, "field 'mDataTv'");
    target.dateText = finder.castView(view, R.id.time, "field 'mDataTv'");
    view = finder.findRequiredView(source, R.id.piece, "field 'mPieceTv'");
    target.pieceText = finder.castView(view, R.id.piece, "field 'mPieceTv'");
    view = finder.findRequiredView(source, R.id.new_channel, "field 'mNewMark'");
    target.newMark = finder.castView(view, R.id.new_channel, "field 'mNewMark'");
    // The divider is kept as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.divider, "field 'mDividerView'");
    target.dividerView = view;
  }

  @Override public void reset(T target) {
    target.coverImage = null;
    target.numText = null;
    target.titleText = null;
    target.subTitleText = null;
    target.dateText = null;
    target.pieceText = null;
    target.newMark = null;
    target.dividerView = null;
  }
}
