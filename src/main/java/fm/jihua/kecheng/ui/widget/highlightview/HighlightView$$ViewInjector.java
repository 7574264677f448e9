/*
 * Binds the views of the inflated hint layout to HighlightView's package-private fields and wires
 * their clicks, in the form ButterKnife.inject uses. findRequiredView fails, reporting the given
 * description, when an id is absent, so the layout must contain all six ids. Clicks go through
 * DebouncingOnClickListener, which ignores rapid repeat clicks. reset clears the same six fields.
 */
package fm.jihua.kecheng.ui.widget.highlightview;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import fm.jihua.kecheng.R;

public class HighlightView$$ViewInjector<T extends HighlightView> implements Injector<T> {
    @Override public void inject(Finder finder, final T target, Object source) {
        View view;
        // A tap anywhere on the hint panel dismisses it through onHintClick.
        view = (View) finder.findRequiredView(source, R.id.hint_root_view, "field 'mHintRootView' and method 'onHintClick'");
        target.hintRootView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View v) {
                        target.onHintClick();
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.hint_content_root_view, "field 'mHintContentView'");
        target.hintContentView = view;
        view = (View) finder.findRequiredView(source, R.id.hint_content, "field 'mHintContentTextView'");
        target.hintContentTextView = finder.castView(view, R.id.hint_content, "field 'mHintContentTextView'");
        // The OK image and the option text both report onReadClick. setOptionText shows one of
        // them and hides the other.
        view = (View) finder.findRequiredView(source, R.id.btn_ok, "field 'mOkImageView' and method 'onReadClick'");
        target.okImageView = finder.castView(view, R.id.btn_ok, "field 'mOkImageView'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View v) {
                        target.onReadClick();
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.btn_option, "field 'mOptionTextView' and method 'onReadClick'");
        target.optionTextView = finder.castView(view, R.id.btn_option, "field 'mOptionTextView'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View v) {
                        target.onReadClick();
                    }
                });
        // Routes to onCloseClick, which fades out and then reports onDismiss.
        view = (View) finder.findRequiredView(source, R.id.btn_close_hintview, "field 'mCloseHintImageView' and method 'onHintCloseClick'");
        target.closeHintImageView = finder.castView(view, R.id.btn_close_hintview, "field 'mCloseHintImageView'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(View v) {
                        target.onCloseClick();
                    }
                });
    }

    /**
     * Drops every bound view reference so the target no longer holds the inflated views.
     */
    @Override public void reset(T target) {
        target.hintRootView = null;
        target.hintContentView = null;
        target.hintContentTextView = null;
        target.okImageView = null;
        target.optionTextView = null;
        target.closeHintImageView = null;
    }
}
