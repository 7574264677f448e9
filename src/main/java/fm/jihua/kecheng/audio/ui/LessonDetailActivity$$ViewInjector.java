/*
 * Binds the views of the lesson detail layout into LessonDetailActivity's package-private fields
 * through ButterKnife and wires the player and control views to the activity's shared onClick
 * handler. inject must run after the layout is set, because every lookup is required and fails on
 * a missing id. reset clears the same thirteen fields so the activity stops holding the views.
 */
package fm.jihua.kecheng.audio.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class LessonDetailActivity$$ViewInjector<T extends LessonDetailActivity> implements ButterKnife.Injector<T> {
    /**
     * Each binding looks the id up in source and then casts it to the field's type; the quoted
     * description is only used in the error raised when a required view is missing or has the
     * wrong type.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleTv = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'mTitleTv'"), R.id.title, "field 'mTitleTv'");
        target.dataTv = finder.castView((View) finder.findRequiredView(source, R.id.data, "field 'mDataTv'"), R.id.data, "field 'mDataTv'");
        View view;
        // The player view is looked up once and used for both the field and the click handler, so
        // both share the same required-view check.
        view = finder.findRequiredView(source, R.id.player, "field 'mPlayerIv' and method 'onClick'");
        target.playerIv = finder.castView(view, R.id.player, "field 'mPlayerIv'");
        // The debouncing listener drops further clicks until the main thread has run the re-enable
        // step it posts, so a fast double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        target.infoTv = finder.castView((View) finder.findRequiredView(source, R.id.info, "field 'mInfoTv'"), R.id.info, "field 'mInfoTv'");
        target.progressTv = finder.castView((View) finder.findRequiredView(source, R.id.progress, "field 'mProgressTv'"), R.id.progress, "field 'mProgressTv'");
        target.downloadIv = finder.castView((View) finder.findRequiredView(source, R.id.download, "field 'mDownloadIv'"), R.id.download, "field 'mDownloadIv'");
        target.contentWebView = finder.castView((View) finder.findRequiredView(source, R.id.content, "field 'mContentWebView'"), R.id.content, "field 'mContentWebView'");
        // The control layout follows the same pattern; onClick tells the two views apart by their
        // id.
        view = finder.findRequiredView(source, R.id.control, "field 'mControlLayout' and method 'onClick'");
        target.controlLayout = finder.castView(view, R.id.control, "field 'mControlLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View clickedView
            ) {
                target.onClick(clickedView);
            }
        });
        target.scrollView = finder.castView((View) finder.findRequiredView(source, R.id.scroll, "field 'mScrollView'"), R.id.scroll, "field 'mScrollView'");
        target.downloadProgressTx = finder.castView((View) finder.findRequiredView(source, R.id.download_progress, "field 'mDownloadProgressTx'"), R.id.download_progress, "field 'mDownloadProgressTx'");
        target.contentLayout = finder.castView((View) finder.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'"), R.id.content_layout, "field 'mContentLayout'");
        target.emptyLayout = finder.castView((View) finder.findRequiredView(source, R.id.load_error, "field 'mEmptyLayout'"), R.id.load_error, "field 'mEmptyLayout'");
        target.reloadButton = finder.castView((View) finder.findRequiredView(source, R.id.reload_button, "field 'mReloadButton'"), R.id.reload_button, "field 'mReloadButton'");
    }

    /**
     * Nulls every field that inject sets, so a field added to inject also has to be added here.
     */
    @Override public void reset(T target) {
        target.titleTv = null;
        target.dataTv = null;
        target.playerIv = null;
        target.infoTv = null;
        target.progressTv = null;
        target.downloadIv = null;
        target.contentWebView = null;
        target.controlLayout = null;
        target.scrollView = null;
        target.downloadProgressTx = null;
        target.contentLayout = null;
        target.emptyLayout = null;
        target.reloadButton = null;
    }
}
