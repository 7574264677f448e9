/*
 * Binds the load-more footer's progress bar and status text to a LoadMoreViewHolder, and nulls
 * them on reset; LoadMoreViewHolder.bindViews reaches it through ButterKnife.inject.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.secretpost.BBSMessageListAdapter.LoadMoreViewHolder;

// ButterKnife finds this class by the holder's class name plus "$$ViewInjector"
public class BBSMessageListAdapter$LoadMoreViewHolder$$ViewInjector<T extends LoadMoreViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Both lookups are required, so the footer layout must hold both ids or inject throws.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131690764, "field 'mProgressBar'");
    target.progressBar = finder.castView(view, 2131690764, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.load_status_text_view, "field 'mLoadStatusTextView'");
    target.loadStatusTextView = finder.castView(view, R.id.load_status_text_view, "field 'mLoadStatusTextView'");
  }

  /**
   * Clears only the two fields set by inject.
   */
  @Override public void reset(T target) {
    target.progressBar = null;
    target.loadStatusTextView = null;
  }
}
