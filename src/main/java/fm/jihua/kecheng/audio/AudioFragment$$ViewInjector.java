/*
 * Binds the views of the audio list header to fields of an AudioFragment and routes clicks on the
 * play button, the audio row and, if present, the last view to the fragment's onClick. inject
 * looks up each view in the given source and casts it to the field's type. reset clears those
 * fields so the fragment stops holding the views.
 */
package fm.jihua.kecheng.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class AudioFragment$$ViewInjector<T extends AudioFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, so the layout passed in must
    // contain every required id; the quoted string only labels that error.
    view = finder.findRequiredView(source, R.id.play, "field 'mPlayIv'");
    target.playImage = finder.castView(view, R.id.play, "field 'mPlayIv'");
    // A debouncing listener ignores a second tap that arrives right after a handled one, so a
    // quick double tap does not toggle playback twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.name, "field 'mTitleTv'");
    target.titleText = finder.castView(view, R.id.name, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.data, "field 'mDataTv'");
    target.dataText = finder.castView(view, R.id.data, "field 'mDataTv'");
    view = finder.findRequiredView(source, R.id.audio, "field 'mAudioLayout'");
    target.audioLayout = finder.castView(view, R.id.audio, "field 'mAudioLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressTv'");
    target.progressText = finder.castView(view, R.id.progress, "field 'mProgressTv'");
    // The last view is optional: nothing is bound when it is absent, and because it has no field,
    // reset has nothing to clear for it.
    view = finder.findOptionalView(source, R.id.last, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View clickedView) {
            target.onClick(clickedView);
          }
        });
    }
  }

  /**
   * Only the five view fields are cleared here; the click listeners stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.playImage = null;
    target.titleText = null;
    target.dataText = null;
    target.audioLayout = null;
    target.progressText = null;
  }
}
