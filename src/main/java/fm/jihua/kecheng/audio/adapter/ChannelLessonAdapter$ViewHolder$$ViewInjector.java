/*
 * Connects a ChannelLessonAdapter.ViewHolder to the twelve child views of one lesson row, and
 * releases them again. inject finds each view by its resource id in source through the ButterKnife
 * finder and casts it to the declared field type, so the layout's view classes must match the
 * fields. reset nulls the same twelve fields. The holder constructor's ButterKnife.inject call
 * reaches this class, so every field is set before getItemView reads it.
 */
package fm.jihua.kecheng.audio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class ChannelLessonAdapter$ViewHolder$$ViewInjector<T extends ChannelLessonAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails for an id absent from the row. The quoted text only names the
   * field in that error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTv'");
    target.titleText = finder.castView(view, R.id.title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.sub_title, "field 'mSubTv'");
    target.subTitleText = finder.castView(view, R.id.sub_title, "field 'mSubTv'");
    view = finder.findRequiredView(source, R.id.data, "field 'mDataTv'");
    target.dataText = finder.castView(view, R.id.data, "field 'mDataTv'");
    view = finder.findRequiredView(source, R.id.play, "field 'mPlayIv'");
    target.playIcon = finder.castView(view, R.id.play, "field 'mPlayIv'");
    view = finder.findRequiredView(source, R.id.down, "field 'mDownloadIv'");
    target.downloadIcon = finder.castView(view, R.id.down, "field 'mDownloadIv'");
    view = finder.findRequiredView(source, R.id.info, "field 'mInfoTv'");
    target.infoText = finder.castView(view, R.id.info, "field 'mInfoTv'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressTv'");
    target.progressText = finder.castView(view, R.id.progress, "field 'mProgressTv'");
    // The control area is cast to a RelativeLayout and the detail area to a LinearLayout, so those
    // ids must have these types in the row layout.
    view = finder.findRequiredView(source, R.id.control, "field 'mControlLayout'");
    target.controlLayout = finder.castView(view, R.id.control, "field 'mControlLayout'");
    view = finder.findRequiredView(source, R.id.detail, "field 'mDetailsLayout'");
    target.detailsLayout = finder.castView(view, R.id.detail, "field 'mDetailsLayout'");
    view = finder.findRequiredView(source, R.id.audition, "field 'mAuditionIv'");
    target.auditionIcon = finder.castView(view, R.id.audition, "field 'mAuditionIv'");
    view = finder.findRequiredView(source, R.id.download_progress, "field 'mDownloadProgressTx'");
    target.downloadProgressText = finder.castView(view, R.id.download_progress, "field 'mDownloadProgressTx'");
    view = finder.findRequiredView(source, R.id.playing, "field 'mPlayingView'");
    // Assigned without a cast because playingView is declared as a plain View.
    target.playingView = view;
  }

  /**
   * After reset the holder keeps no references to the row's views.
   */
  @Override public void reset(T target) {
    target.titleText = null;
    target.subTitleText = null;
    target.dataText = null;
    target.playIcon = null;
    target.downloadIcon = null;
    target.infoText = null;
    target.progressText = null;
    target.controlLayout = null;
    target.detailsLayout = null;
    target.auditionIcon = null;
    target.downloadProgressText = null;
    target.playingView = null;
  }
}
