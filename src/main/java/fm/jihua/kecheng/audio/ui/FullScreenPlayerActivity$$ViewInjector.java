/*
 * Binds the full-screen player's views to their fields by id and wires click forwarding, using
 * ButterKnife. inject looks up each required view by id in source and casts it into the target's
 * field. For list, pre, next and download it also installs a DebouncingOnClickListener that calls
 * target.onClick with the tapped view. reset nulls the same fields. inject has to run before the
 * activity touches any of these fields.
 */
package fm.jihua.kecheng.audio.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

/**
 * Generic over the activity type, so subclasses of FullScreenPlayerActivity can be injected
 * through the same injector.
 */
public class FullScreenPlayerActivity$$ViewInjector<T extends fm.jihua.kecheng.audio.ui.FullScreenPlayerActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the description string, when the id is absent from source,
    // so a layout lacking any of these ids stops inject at that point.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTx'");
    target.titleText = finder.castView(view, R.id.title, "field 'mTitleTx'");
    view = finder.findRequiredView(source, R.id.picture, "field 'mPicIv'");
    target.picImage = finder.castView(view, R.id.picture, "field 'mPicIv'");
    view = finder.findRequiredView(source, R.id.list, "field 'mPlayListTv' and method 'onClick'");
    target.playListImage = finder.castView(view, R.id.list, "field 'mPlayListTv'");
    // The debouncing listener ignores clicks that arrive before the previous one has been released
    // on the main thread, so a rapid double tap calls onClick once. All four click bindings route
    // into the same switch in the activity's onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pre, "field 'mPreTx' and method 'onClick'");
    target.preImage = finder.castView(view, R.id.pre, "field 'mPreTx'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The play button gets no listener here; the activity sets its own in initView.
    view = finder.findRequiredView(source, R.id.play, "field 'mPlayTv'");
    target.playImage = finder.castView(view, R.id.play, "field 'mPlayTv'");
    view = finder.findRequiredView(source, R.id.next, "field 'mNextTv' and method 'onClick'");
    target.nextImage = finder.castView(view, R.id.next, "field 'mNextTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // This download listener lasts only until the activity's updateDownloadButton installs a
    // replacement on the same view.
    view = finder.findRequiredView(source, R.id.download, "field 'mDownloadIv' and method 'onClick'");
    target.downloadImage = finder.castView(view, R.id.download, "field 'mDownloadIv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.seekbar, "field 'mPlaySeekBar'");
    target.playSeekBar = finder.castView(view, R.id.seekbar, "field 'mPlaySeekBar'");
    view = finder.findRequiredView(source, R.id.playing_time, "field 'mPlayingTimeTv'");
    target.playingTimeText = finder.castView(view, R.id.playing_time, "field 'mPlayingTimeTv'");
    view = finder.findRequiredView(source, R.id.all_time, "field 'mAllTimeTv'");
    target.allTimeText = finder.castView(view, R.id.all_time, "field 'mAllTimeTv'");
    view = finder.findRequiredView(source, R.id.playing, "field 'mPlayLayout'");
    target.playLayout = finder.castView(view, R.id.playing, "field 'mPlayLayout'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mDownloadProgressTx'");
    target.downloadProgressText = finder.castView(view, R.id.progress, "field 'mDownloadProgressTx'");
    view = finder.findRequiredView(source, R.id.no_content, "field 'mNoContentLayout'");
    target.noContentLayout = finder.castView(view, R.id.no_content, "field 'mNoContentLayout'");
    view = finder.findRequiredView(source, R.id.circle, "field 'mCircleView'");
    target.loadingCircle = finder.castView(view, R.id.circle, "field 'mCircleView'");
  }

  /**
   * Clears every field that inject assigned, so the target no longer holds the views; the click
   * listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.titleText = null;
    target.picImage = null;
    target.playListImage = null;
    target.preImage = null;
    target.playImage = null;
    target.nextImage = null;
    target.downloadImage = null;
    target.playSeekBar = null;
    target.playingTimeText = null;
    target.allTimeText = null;
    target.playLayout = null;
    target.downloadProgressText = null;
    target.noContentLayout = null;
    target.loadingCircle = null;
  }
}
