/*
 * Drives a single, lazily created HighlightView overlay for an Activity, pointing it at a
 * rectangle or a view with hint text. Each show method fills a TargetBuilder. applyBuilder then
 * copies the builder's target, texts, close-button flag, listener and bitmap onto the overlay,
 * which is shown, or refreshed if it is already visible. The "Once" variants first ask
 * FirstStatusManager whether the name is still unseen, and they mark it visited when they display
 * it. An optional limit rect blocks display of targets it does not contain, and a null target rect
 * always passes.
 */
package fm.jihua.kecheng.ui.widget.highlightview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import fm.jihua.kecheng.utils.FirstStatusManager;

public class HighlightViewHelper {
    /**
     * Activity the overlay is created in and attached to through showIn; it also resolves string
     * resource ids for the Res variants.
     */
    final private Activity activity;
    /**
     * Created on first use by ensureHighlightView and reused for every later hint; it stays null
     * until then, which isShowing, dismiss and hide check for.
     */
    private HighlightView highlightView;
    // Targets outside this rect are not highlighted; null means no limit
    private RectF limitRect = null;

    /**
     * Creates and attaches the overlay the first time any show path needs it; each method that
     * reads highlightView after applyBuilder or showHint relies on this having run.
     */
    private void ensureHighlightView() {
        if (highlightView == null) {
            highlightView = new HighlightView(activity);
            highlightView.showIn(activity);
        }
    }

    public HighlightViewHelper(Activity activity) {
        this.activity = activity;
    }

    public RectF getLimitRect() {
        return limitRect;
    }

    /**
     * Reports false before the first show, because the overlay does not exist yet.
     */
    public boolean isShowing() {
        return highlightView != null && highlightView.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing before the first show; otherwise the overlay fades out.
     */
    public void dismiss() {
        if (highlightView != null)
            highlightView.fadeOut();
    }

    public void hide() {
        if (highlightView != null)
            highlightView.refresh();
    }

    public void setLimitRect(RectF limitRect) {
        this.limitRect = limitRect;
    }

    /**
     * Highlights a rect as a rounded rect with a single hint line, without consulting or updating
     * FirstStatusManager, so it can show repeatedly. applyBuilder updates the overlay before the
     * limit check, and a rect outside limitRect only skips the show or refresh step.
     */
    public void showRectHint(RectF rect, CharSequence hintText) {
        TargetBuilder builder = new TargetBuilder();
        builder.setRectTarget(rect, Target.AreaType.roundRect, false)
                .setHint(hintText, null, false)
                .setPadding(0, 0, 0, 0)
                .setIgnorePadding(false)
                .setListener(null);
        applyBuilder(builder);
        // A RectTarget returns the rect passed in, so a null rect skips the check; with limitRect
        // (0,0,100,100), rect (10,10,50,50) shows, while (90,90,120,120) is not contained and
        // nothing is shown.
        if (limitRect == null || builder.target.getRect() == null || limitRect.contains(builder.target.getRect())) {
            if (highlightView.getVisibility() == View.VISIBLE)
                highlightView.refresh();
            else
                highlightView.show();
        }
    }

    /**
     * Like showRectHint, but it runs only while name is unseen and adds a subtext, a close button,
     * a listener and a bitmap; showTarget marks name visited only when the limit check passes.
     */
    public void showRectHintOnce(RectF rect, CharSequence hintText, CharSequence hintSubText,
                                boolean enableCloseButton, String name,
                                Bitmap bitmap, HighlightView.HighlightViewListener listener) {
        if (shouldShow(name)) {
            TargetBuilder builder = new TargetBuilder();
            builder.setRectTarget(rect, Target.AreaType.roundRect, false)
                    .setHint(hintText, hintSubText, enableCloseButton)
                    .setPadding(0, 0, 0, 0)
                    .setIgnorePadding(false)
                    .setListener(listener)
                    .setHighlightBitmap(bitmap);
            applyBuilder(builder);
            showTarget(name, builder);
        }
    }

    public void showHint(CharSequence hintText, CharSequence hintSubText, final String name,
                               HighlightView.HighlightViewListener listener, boolean enableCloseButton) {
        // Shows hint text with no highlighted target, bypassing TargetBuilder and the limit rect;
        // name is marked visited without an isFirst check first.
        ensureHighlightView();
        highlightView.setTarget(null);
        highlightView.setHintText(hintText);
        // The option line is enabled only when a subtext is given.
        highlightView.setOptionText(hintSubText != null, hintSubText);
        highlightView.setEnableCloseHintButton(enableCloseButton);
        highlightView.setListener(listener);
        highlightView.setHighlighBitmap(null);

        FirstStatusManager.getInstance().markVisited(name);
        if (highlightView.getVisibility() == View.VISIBLE)  {
            highlightView.refresh();
        } else {
            highlightView.show();
        }
    }

    /**
     * Both hintText and hintSubText must be valid string resource ids, because each is passed to
     * getString.
     */
    public boolean highlightViewRes(View v, boolean enableBitmapBuffer, boolean enableCloseButton,
                                          int hintText, int hintSubText, final String name, int padding, HighlightView.HighlightViewListener listener) {
        return highlightViewOnce(v, enableBitmapBuffer, enableCloseButton,
                activity.getString(hintText), activity.getString(hintSubText), name, padding, listener);
    }

    /**
     * Highlights a view with a rounded rect grown outward by padding on all four sides, only while
     * name is unseen. It returns true when the hint was shown, and false when name was already
     * visited or the view's rect lies outside limitRect. Example: a view at (100,200) of size
     * 50x40 with padding 8 and no view padding gives (92,192,158,248).
     */
    public boolean highlightViewOnce(View v, boolean enableBitmapBuffer, boolean enableCloseButton,
                                           CharSequence hintText, CharSequence hintSubText, final String name, int padding, HighlightView.HighlightViewListener listener) {
        boolean success = false;
        if (shouldShow(name)) {
            TargetBuilder builder = new TargetBuilder();
            // enableBitmapBuffer reaches the ViewTarget only as its ignorePadding flag. The
            // chained setIgnorePadding(false) then sets it to false, as in every builder chain
            // here, so the view's own padding is always subtracted.
            builder.setViewTarget(v, Target.AreaType.roundRect, enableBitmapBuffer)
                    .setHint(hintText, hintSubText, enableCloseButton)
                    .setPadding(padding, padding, padding, padding)
                    .setIgnorePadding(false)
                    .setListener(listener);
            applyBuilder(builder);
            success = showTarget(name, builder);
        }
        return success;
    }

    /**
     * Circle-shaped variant: setRadius is applied to the view target and no extra padding is
     * added; it returns the same kind of success value as highlightViewOnce.
     */
    public boolean highlightRoundViewOnce(View v, boolean enableBitmapBuffer, int radius, CharSequence hintText,
                                                CharSequence hintSubText, final String name, boolean enableCloseButton, HighlightView.HighlightViewListener listener) {
        boolean success = false;
        if (shouldShow(name)) {
            TargetBuilder builder = new TargetBuilder();
            builder.setViewTarget(v, Target.AreaType.round, enableBitmapBuffer)
                    .setRadius(radius)
                    .setHint(hintText, hintSubText, enableCloseButton)
                    .setPadding(0, 0, 0, 0)
                    .setIgnorePadding(false)
                    .setListener(listener);
            applyBuilder(builder);
            success = showTarget(name, builder);
        }
        return success;
    }

    public void highlightViewResOnce(View v, boolean enableBitmapBuffer, int hintText, final String name) {
        highlightRectViewOnce(v, enableBitmapBuffer, activity.getString(hintText), name);
    }

    /**
     * Plain rectangle highlight with only a main hint line, no close button and no listener, shown
     * only while name is unseen; the result of showTarget is discarded.
     */
    public void highlightRectViewOnce(View v, boolean enableBitmapBuffer,
                                            CharSequence hintText, final String name) {
        if (shouldShow(name)) {
            TargetBuilder builder = new TargetBuilder();
            builder.setViewTarget(v, Target.AreaType.rect, enableBitmapBuffer)
                    .setHint(hintText, null, false)
                    .setPadding(0, 0, 0, 0)
                    .setIgnorePadding(false)
                    .setListener(null);
            applyBuilder(builder);
            showTarget(name, builder);
        }
    }

    /**
     * A name counts as unseen while FirstStatusManager reports it as first; the show paths call
     * markVisited, so later calls with the same name do nothing.
     */
    private boolean shouldShow(final String name) {
        return FirstStatusManager.getInstance().isFirst(name);
    }

    // Shows the target unless it lies outside the limit rect; marks the hint as seen when shown
    public boolean showTarget(final String name, TargetBuilder builder) {
        if (limitRect == null || builder.target.getRect() == null || limitRect.contains(builder.target.getRect())) {
            // applyBuilder runs here as well, so a builder passed in directly by outside code
            // still creates the overlay before highlightView is read.
            applyBuilder(builder);

            FirstStatusManager.getInstance().markVisited(name);
            if (highlightView.getVisibility() == View.VISIBLE) {
                highlightView.refresh();
            } else {
                highlightView.show();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same limit check as showTarget, but marks the name visited before applying and
     * always calls showWithoutFocus, whether or not the overlay is already visible.
     */
    public boolean showTargetDeferred(final String name, TargetBuilder builder) {
        if (limitRect == null || builder.target.getRect() == null || limitRect.contains(builder.target.getRect())) {
            FirstStatusManager.getInstance().markVisited(name);
            applyBuilder(builder);
            highlightView.showWithoutFocus();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes every builder field, nulls included, so each hint sets all six overlay properties
     * rather than only the ones its builder configured.
     */
    private void applyBuilder(TargetBuilder builder) {
        ensureHighlightView();
        highlightView.setTarget(builder.target);
        highlightView.setHintText(builder.hintText);
        highlightView.setOptionText(builder.hintSubText != null, builder.hintSubText);
        highlightView.setEnableCloseHintButton(builder.closeHintEnabled);
        highlightView.setListener(builder.listener);
        highlightView.setHighlighBitmap(builder.highlightBitmap);
    }

    /**
     * Collects one hint's target and display settings. setRectTarget or setViewTarget must be
     * called first, because setRadius, setPadding and setIgnorePadding write to target and throw
     * NullPointerException while it is null. Calling a target method again replaces the target and
     * drops the padding and radius set earlier.
     */
    public static class TargetBuilder {
        /**
         * Read directly by the helper, both for the limit check and in applyBuilder.
         */
        BaseTarget target;

        CharSequence hintText;
        CharSequence hintSubText;
        boolean closeHintEnabled;
        HighlightView.HighlightViewListener listener;
        Bitmap highlightBitmap;

        public TargetBuilder setRectTarget(final RectF rect, Target.AreaType type, boolean ignorePadding) {
            target = new RectTarget(this, type, ignorePadding, rect);
            return this;
        }

        public TargetBuilder setViewTarget(View v, Target.AreaType type, boolean ignorePadding) {
            target = new ViewTarget(v, type, ignorePadding);
            return this;
        }

        public TargetBuilder setRadius(int radius) {
            target.setRadius(radius);
            return this;
        }

        public TargetBuilder setPadding(int left, int top, int right, int bottom) {
            target.setPaddingRight(right);
            target.setPaddingBottom(bottom);
            target.setPaddingLeft(left);
            target.setPaddingTop(top);
            return this;
        }

        public TargetBuilder setIgnorePadding(boolean ignorePadding) {
            target.setIgnorePadding(ignorePadding);
            return this;
        }

        public TargetBuilder setHint(CharSequence hintText, CharSequence hintSubText, boolean closeHintEnabled) {
            this.hintText = hintText;
            this.hintSubText = hintSubText;
            this.closeHintEnabled = closeHintEnabled;
            return this;
        }

        public TargetBuilder setListener(HighlightView.HighlightViewListener listener) {
            this.listener = listener;
            return this;
        }

        public TargetBuilder setHighlightBitmap(Bitmap highlightBitmap) {
            this.highlightBitmap = highlightBitmap;
            return this;
        }

        /**
         * getRect returns the RectF exactly as passed, so padding set through the builder does not
         * change it; the stored builder is not read in this class.
         */
        static class RectTarget extends BaseTarget {
            final TargetBuilder builder;
            final RectF rect;

            RectTarget(TargetBuilder builder, Target.AreaType type, 
                    boolean ignorePadding, RectF rect) {
                super(type, ignorePadding);
                this.builder = builder;
                this.rect = rect;
            }

            @Override
            public RectF getRect() {
                return rect;
            }
        }
    }
}
