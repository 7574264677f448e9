/*
 * Binds the bottom bar's eight labels to their layout views and wires five container click
 * handlers that forward taps to the bar's dispatch methods. inject looks up each view in the given
 * source, casts it to the field's type and stores it on the target. reset clears the same eight
 * fields. Each listener keeps the target it forwards to, so a tap reaches whatever
 * OnBottomClickListener the bar holds at the moment of the click.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

/**
 * The type parameter lets the same binding serve subclasses of BBSBottomBar, because only the
 * declared fields and dispatch methods are touched.
 */
public class BBSBottomBar$$ViewInjector<T extends BBSBottomBar> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails, quoting the description string, when the id is absent from the
        // inflated layout, so every id here must exist in the bar's layout. castView then casts
        // the view to the field's declared type.
        target.replyCountView = finder.castView((View) finder.findRequiredView(source, R.id.tv_reply_count, "field 'mTvReplyCount'"), R.id.tv_reply_count, "field 'mTvReplyCount'");
        // The view under tv_like must be a NetworkLikeButton, or the cast into likeButton fails.
        target.likeButton = finder.castView((View) finder.findRequiredView(source, R.id.tv_like, "field 'mTvLike'"), R.id.tv_like, "field 'mTvLike'");
        target.shareView = finder.castView((View) finder.findRequiredView(source, R.id.tv_share, "field 'mTvShare'"), R.id.tv_share, "field 'mTvShare'");
        target.sendingView = finder.castView((View) finder.findRequiredView(source, R.id.tv_sending, "field 'mTvSending'"), R.id.tv_sending, "field 'mTvSending'");
        target.retryView = finder.castView((View) finder.findRequiredView(source, R.id.tv_retry, "field 'mTvRetry'"), R.id.tv_retry, "field 'mTvRetry'");
        target.deleteView = finder.castView((View) finder.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete'"), R.id.tv_delete, "field 'mTvDelete'");
        target.cancelView = finder.castView((View) finder.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel'"), R.id.tv_cancel, "field 'mTvCancel'");
        // The click handlers below attach to the ll_ containers around these labels, not to the
        // labels themselves, so taps anywhere in a container count.
        target.sentErrorView = finder.castView((View) finder.findRequiredView(source, R.id.tv_sent_error, "field 'mTvSentError'"), R.id.tv_sent_error, "field 'mTvSentError'");
        ((View) finder.findRequiredView(source, R.id.ll_reply_count, "method 'onClickReplyCount'")).setOnClickListener(new ReplyCountClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.ll_share, "method 'onClickShare'")).setOnClickListener(new ShareClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.ll_retry, "method 'onClickRetry'")).setOnClickListener(new RetryClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.ll_delete, "method 'onClickDelete'")).setOnClickListener(new DeleteClickListener(this, target));
        ((View) finder.findRequiredView(source, R.id.ll_cancel, "method 'onClickDelete'")).setOnClickListener(new CancelClickListener(this, target));
    }

    /**
     * Only the view fields are nulled; the container listeners stay attached and still hold the
     * target.
     */
    @Override
    public void reset(T target) {
        target.replyCountView = null;
        target.likeButton = null;
        target.shareView = null;
        target.sendingView = null;
        target.retryView = null;
        target.deleteView = null;
        target.cancelView = null;
        target.sentErrorView = null;
    }

    /**
     * The debouncing base class drops rapid repeat clicks before doClick runs.
     */
    static class ReplyCountClickListener extends DebouncingOnClickListener {
        final BBSBottomBar$$ViewInjector injector;
        final BBSBottomBar target;

        ReplyCountClickListener(BBSBottomBar$$ViewInjector injector, BBSBottomBar target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            // Forwards to dispatchReplyCountClick, which does nothing while the bar has no
            // listener.
            this.target.dispatchReplyCountClick();
        }
    }

    static class ShareClickListener extends DebouncingOnClickListener {
        final BBSBottomBar$$ViewInjector injector;
        final BBSBottomBar target;

        ShareClickListener(BBSBottomBar$$ViewInjector injector, BBSBottomBar target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            // Same forwarding pattern, to dispatchShareClick.
            this.target.dispatchShareClick();
        }
    }

    static class RetryClickListener extends DebouncingOnClickListener {
        final BBSBottomBar$$ViewInjector injector;
        final BBSBottomBar target;

        RetryClickListener(BBSBottomBar$$ViewInjector injector, BBSBottomBar target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            // Same forwarding pattern, to dispatchRetryClick.
            this.target.dispatchRetryClick();
        }
    }

    static class DeleteClickListener extends DebouncingOnClickListener {
        final BBSBottomBar$$ViewInjector injector;
        final BBSBottomBar target;

        DeleteClickListener(BBSBottomBar$$ViewInjector injector, BBSBottomBar target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            // Same forwarding pattern, to dispatchDeleteClick.
            this.target.dispatchDeleteClick();
        }
    }

    static class CancelClickListener extends DebouncingOnClickListener {
        final BBSBottomBar$$ViewInjector injector;
        final BBSBottomBar target;

        CancelClickListener(BBSBottomBar$$ViewInjector injector, BBSBottomBar target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            // The cancel container also calls dispatchDeleteClick, so the listener receives
            // onDeleteClick for a cancel tap as well.
            this.target.dispatchDeleteClick();
        }
    }
}
