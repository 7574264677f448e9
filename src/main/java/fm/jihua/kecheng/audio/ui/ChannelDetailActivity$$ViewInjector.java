/*
 * Looks up each view the channel detail screen needs by its layout id, stores it in the activity's
 * package-private fields, and sends taps on the reload, pay and attempt views to the activity's
 * single onClick, which tells them apart by view id. ButterKnife.inject(this) in the activity's
 * onCreate runs inject against the activity's content view, so it has to come after
 * setContentView. reset clears the stored view references.
 */
package fm.jihua.kecheng.audio.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.view.ui.cutom.ScrollListView;

public class ChannelDetailActivity$$ViewInjector<T extends fm.jihua.kecheng.audio.ui.ChannelDetailActivity> implements ButterKnife.Injector<T> {
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout has no view with that id,
    // so every id used here must exist in the layout; castView then casts the view to the field's
    // type.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'mTitleTv'");
    view = finder.findRequiredView(source, R.id.sub_title, "field 'mSubTitleTv'");
    target.subTitleTv = finder.castView(view, R.id.sub_title, "field 'mSubTitleTv'");
    view = finder.findRequiredView(source, R.id.num, "field 'mNumTv'");
    target.numTv = finder.castView(view, R.id.num, "field 'mNumTv'");
    view = finder.findRequiredView(source, R.id.introduction, "field 'mIntroWebView'");
    target.introWebView = finder.castView(view, R.id.introduction, "field 'mIntroWebView'");
    view = finder.findRequiredView(source, R.id.sub_info, "field 'mSubInfoTv'");
    target.subInfoTv = finder.castView(view, R.id.sub_info, "field 'mSubInfoTv'");
    view = finder.findRequiredView(source, R.id.last_update, "field 'mLastListView'");
    target.lastListView = finder.castView(view, R.id.last_update, "field 'mLastListView'");
    view = finder.findRequiredView(source, R.id.bottom, "field 'mBottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.bottom, "field 'mBottomLayout'");
    view = finder.findRequiredView(source, R.id.value, "field 'mValueTv'");
    target.valueTv = finder.castView(view, R.id.value, "field 'mValueTv'");
    view = finder.findRequiredView(source, R.id.scroll, "field 'mScrollView'");
    target.scrollView = finder.castView(view, R.id.scroll, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.free, "field 'mFreeTx'");
    target.freeTx = finder.castView(view, R.id.free, "field 'mFreeTx'");
    view = finder.findRequiredView(source, R.id.detail, "field 'mDetailLayout'");
    target.detailLayout = finder.castView(view, R.id.detail, "field 'mDetailLayout'");
    view = finder.findRequiredView(source, R.id.load_error, "field 'mLoadErrorLayout'");
    target.loadErrorLayout = finder.castView(view, R.id.load_error, "field 'mLoadErrorLayout'");
    // The reload button is both stored and given a click handler; the pay and attempt views below
    // only get handlers and are not kept in fields.
    view = finder.findRequiredView(source, R.id.reload_button, "field 'mReloadBtn' and method 'onClick'");
    target.reloadBtn = finder.castView(view, R.id.reload_button, "field 'mReloadBtn'");
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, so a
    // quick double tap does not call onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClick(view);
        }
      
    });
    view = finder.findRequiredView(source, R.id.pay, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClick(view);
        }
      
    });
    view = finder.findRequiredView(source, R.id.attempt, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.onClick(view);
        }
      
    });
  }

  /**
   * Nulls only the stored view fields; the click listeners set in inject stay attached to their
   * views.
   */
  public void reset(T target) {
    target.titleTv = null;
    target.subTitleTv = null;
    target.numTv = null;
    target.introWebView = null;
    target.subInfoTv = null;
    target.lastListView = null;
    target.bottomLayout = null;
    target.valueTv = null;
    target.scrollView = null;
    target.freeTx = null;
    target.detailLayout = null;
    target.loadErrorLayout = null;
    target.reloadBtn = null;
  }
}
