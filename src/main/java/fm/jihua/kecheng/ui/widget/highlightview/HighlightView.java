/*
 * Full-window coaching overlay that dims the screen, leaves a hole over one target, draws a white
 * arrow from the target to a hint panel, and reports the user's choice through
 * HighlightViewListener. Callers set a Target and texts, call showIn to add the view to the decor
 * view, then call show or showWithoutFocus. Those posted runs call updateTarget, which snapshots
 * the target and places the hint panel above or below it, and updateBitmap, which sizes the
 * overlay bitmap to the view. dispatchDraw then paints through HighlightDrawer and HintDrawer on
 * every frame. While visible, the view consumes every touch and, once focused, every key.
 */
package fm.jihua.kecheng.ui.widget.highlightview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;

@SuppressLint("ClickableViewAccessibility")
public class HighlightView extends RelativeLayout implements View.OnKeyListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /* View Stuff */
    private RectF targetRect;
    /**
     * Snapshot taken by updateTarget. Fresh target values are compared with it to decide whether
     * the hint panel must be repositioned.
     */
    private Target.AreaType targetType;
    private int targetRadius;
    private boolean hintBelow;

    /* Bitmap */
    private Bitmap overlayBitmap;
    /**
     * Optional image drawn into the hole; it may be null.
     */
    private Bitmap highlightBitmap;

    /* Target */
    private Target target;

    private HighlightDrawer highlightDrawer;
    private HintDrawer hintDrawer;
    /**
     * True when the hint panel sits above the target, so the arrow rises from the target's top
     * edge.
     */
    private boolean hintOnTop;
    /**
     * Length of the arrow bar in pixels, which is the gap between the target edge and the hint
     * content.
     */
    private int hintOffset = 0;

    /**
     * Where an ACTION_DOWN inside the target landed; it is cleared on ACTION_UP.
     */
    private Point touchDownPoint;

    /**
     * These fields are filled by HighlightView$$ViewInjector during initView.
     */
    View hintRootView;

    View hintContentView;
    TextView hintContentTextView;

    ImageView okImageView;

    TextView optionTextView;

    ImageView closeHintImageView;


    public HighlightView(Context context) {
        super(context);
        initView();
    }

    /**
     * The view starts GONE so nothing draws until show. The overlay fill is gray at alpha 0xb2,
     * which is 178 of 255, or about 70% opaque.
     */
    private void initView() {

        setOnTouchListener(this);
        setOnKeyListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        setVisibility(GONE);
        this.highlightDrawer = new HighlightDrawer();
        this.highlightDrawer.setFillColor(Color.argb(0xb2, 80, 80, 80));
        this.hintDrawer = new HintDrawer();
        this.hintDrawer.setArrowSize(getResources().getDimensionPixelSize(R.dimen.highlight_arrow_size));

        // Inflated without attaching and then added with explicit params, so it gets full width
        // and horizontal centering. Its top margin is set later by updateTarget.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dlg_hint_view, this, false);
        ButterKnife.inject(this, root);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.addRule(CENTER_HORIZONTAL);
        this.addView(root, p);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no target rect the whole view is dimmed, with no hole and no arrow. Children such
        // as the hint panel still draw on top.
        if (targetRect == null || targetRect.isEmpty()) {
            AppLogger.logDebug("highlight rect empty");
            highlightDrawer.fillBackground(overlayBitmap);
            highlightDrawer.drawBitmap(canvas, overlayBitmap);
            super.dispatchDraw(canvas);
            return;
        }

        // The order matters: the fill erases the last hole, the cut makes the new one, and
        // super.dispatchDraw paints the children over both the overlay and the arrow.
        highlightDrawer.fillBackground(overlayBitmap);
        highlightDrawer.cutHighlight(overlayBitmap, targetRect, targetType, targetRadius, highlightBitmap);
        highlightDrawer.drawBitmap(canvas, overlayBitmap);
        hintDrawer.drawHintArrow(canvas, targetRect, hintOffset, hintOnTop);
        super.dispatchDraw(canvas);
    }

    /**
     * Fades out first and then notifies the listener; onHintClick does the same.
     */
    protected void onCloseClick() {
        fadeOut();
        if(listener != null){
            listener.onDismiss();
        }
    }

    /**
     * With a listener set, the listener alone decides what happens and the view stays visible.
     * Only without a listener does the view fade itself.
     */
    protected void onReadClick() {
        if(listener != null){
            listener.onRead();
        }else{
            fadeOut();
        }
    }

    protected void onHintClick() {
        fadeOut();
        if(listener != null){
            listener.onDismiss();
        }
    }

    public void show() {
        // Deferred with post so it runs on the UI thread after the view added by showIn has been
        // laid out. Both updateTarget and updateBitmap depend on measured sizes.
        this.post(new Runnable() {

            @Override
            public void run() {
                updateTarget();
                updateBitmap();
                AlphaAnimation anim = new AlphaAnimation(0, 1);
                anim.setDuration(400);
                anim.setInterpolator(new DecelerateInterpolator());
                setAnimation(anim);
                setVisibility(VISIBLE);
                // Focus is taken so that onKey receives the back key.
                setFocusable(true);
                setFocusableInTouchMode(true);
                requestFocus();
            }
        });
    }

    /**
     * Same as show, but focus is left alone, so key events such as back are not routed to onKey.
     */
    public void showWithoutFocus() {
        this.post(new Runnable() {

            @Override
            public void run() {
                updateTarget();
                updateBitmap();
                AlphaAnimation anim = new AlphaAnimation(0, 1);
                anim.setDuration(400);
                anim.setInterpolator(new DecelerateInterpolator());
                setAnimation(anim);
                setVisibility(VISIBLE);
            }
        });
    }

    public void refresh() {
        this.post(new Runnable() {

            @Override
            public void run() {
                boolean changed = updateBitmap();
                // updateTarget is always evaluated, whatever updateBitmap returned.
                changed = updateTarget() || changed;

                // Repaints on every call, so a moved target shows up on the next frame.
                invalidate();
            }
        });
    }


    /**
     * Reads the target, or uses defaults when it is null: a plain rect type, no rect, radius -1
     * and no forced hint placement. Only when a value differs from the snapshot does it store the
     * new values and reposition the hint panel. It returns whether that happened.
     */
    final boolean updateTarget() {
        Target.AreaType type = target != null ? target.getAreaType() : Target.AreaType.rect;
        RectF rect = target != null ? target.getRect() : null;
        int radius = target != null ? target.getPaddingTop() : -1;
        boolean hintBelow = target != null ? target.isCloseHintEnabled() : false;

        boolean changed = false;
        // By operator precedence the rect test is (not both non-null and equal) && (not both
        // null). So two null rects, or two equal rects, count as unchanged.
        if (type != targetType ||
                radius != targetRadius ||
                hintBelow != this.hintBelow ||
                !(rect != null && targetRect != null && rect.equals(targetRect))
                        && !(rect == null && targetRect == null)) {

            targetType = type;
            targetRect = rect;
            targetRadius = radius;
            this.hintBelow=hintBelow;
            changed = true;


            if(targetRect!=null){
                // Works on a copy so the target's own RectF is not modified.
                RectF targetRectNew = new RectF(targetRect);
                // A round target is replaced by the square that bounds its circle, using
                // HighlightDrawer's radius rule. For example, rect (0,0,100,60) with radius -1
                // gives r = 30 and the square (20,0,80,60).
                if(targetType== Target.AreaType.round){
                    int radiusNew;
                    float centerX = targetRectNew.centerX();
                    float centerY = targetRectNew.centerY();
                    radiusNew = targetRadius>0?targetRadius:
                            ((int)((targetRectNew.width()>targetRectNew.height()?targetRectNew.height():targetRectNew.width())/2));

                    targetRectNew.left=centerX-radiusNew;
                    targetRectNew.right=centerX+radiusNew;
                    targetRectNew.top=centerY-radiusNew;
                    targetRectNew.bottom=centerY+radiusNew;
                }

                targetRect = targetRectNew;

                // The hint goes above when the target's vertical center is in the lower half of
                // the screen, or when the target asks for it.
                int maxHeight = getResources().getDisplayMetrics().heightPixels;
                int halfHeight = (int) (targetRectNew.top + (targetRectNew.height() / 2.0f));
                if (halfHeight > maxHeight / 2 || this.hintBelow) {

                    this.hintOnTop = true;
                    int bottomHintMargin = ((MarginLayoutParams) hintContentView.getLayoutParams()).bottomMargin;
                    MarginLayoutParams lp1 = (MarginLayoutParams) hintRootView.getLayoutParams();
                    hintOffset = getResources().getDimensionPixelSize(R.dimen.highlight_top_offset);

                    // Panel top = target top − panel height − (offset − content bottom margin), so
                    // an arrow of length hintOffset ends at the content. For example, top 800,
                    // height 300, offset 40 and margin 10 give 470.
                    int topMargin = ((int) (targetRectNew.top + -hintRootView.getMeasuredHeight() + -(hintOffset - bottomHintMargin)));
                    // If the panel would go above the top, it is pinned at 0 and the arrow is
                    // shortened to fill the gap that remains.
                    if (topMargin < 0) {
                        hintOffset = (int) (targetRectNew.top+-hintRootView.getHeight()+bottomHintMargin);
                        topMargin = 0;
                    }

                    lp1.topMargin = topMargin;

                    hintRootView.setLayoutParams(lp1);

                } else {
                    this.hintOnTop = false;

                    int topHintMargin = ((MarginLayoutParams) hintContentView.getLayoutParams()).topMargin;
                    MarginLayoutParams lp1 = (MarginLayoutParams) hintRootView.getLayoutParams();
                    hintOffset = getResources().getDimensionPixelSize(R.dimen.highlight_top_offset);

                    // Below the target, the panel starts hintOffset under the target's bottom,
                    // less the content's top margin, so the arrow meets the content.
                    int topMargin = (int) (targetRectNew.bottom + (hintOffset - topHintMargin) );
                    // If the panel would run past the view's bottom, it is pinned to the bottom
                    // and the arrow length is recomputed from the new gap.
                    if (topMargin + hintRootView.getMeasuredHeight() > this.getMeasuredHeight()) {
                        topMargin = this.getMeasuredHeight() - hintRootView.getMeasuredHeight();
                       hintOffset=(int)(topMargin - targetRectNew.bottom + topHintMargin);
                    }

                    lp1.topMargin = topMargin;

                    hintRootView.setLayoutParams(lp1);
                }
            }else{
                // With no rect the panel is centered vertically, and dispatchDraw draws no arrow.
                this.hintOnTop = false;
                hintOffset = 0;
                MarginLayoutParams lp1 = (MarginLayoutParams) hintRootView.getLayoutParams();
                lp1.topMargin = (int) ((getMeasuredHeight() - hintRootView.getMeasuredHeight()) / 2.0f);
                hintRootView.setLayoutParams(lp1);

            }
        }

        return changed;
    }

    /**
     * Acts only while visible, so a second dismiss does not restart the animation. Once GONE,
     * onTouch and onKey pass events on.
     */
    public void fadeOut() {
        if (getVisibility() == VISIBLE) {
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(400);
            anim.setInterpolator(new DecelerateInterpolator());
            setAnimation(anim);
            setVisibility(GONE);
        }
    }

    /**
     * Keeps overlayBitmap matching the measured size. It returns true when a new bitmap was
     * needed, even if the view is still unmeasured and none could be made.
     */
    final boolean updateBitmap() {

        boolean needInit = false;
        if (overlayBitmap != null) {
            // A stale bitmap is recycled. If the view now measures zero, no replacement is created
            // on this call.
            if (overlayBitmap.isRecycled() || getMeasuredHeight() <= 0 || getMeasuredWidth() <= 0 || overlayBitmap.getWidth() != getMeasuredWidth()
                    || overlayBitmap.getHeight() != getMeasuredHeight()) {
                overlayBitmap.recycle();
                needInit = true;
            }
        } else {
            needInit = true;
        }

        if (needInit && (getMeasuredHeight() > 0 && getMeasuredWidth() > 0)) {
            // ARGB_8888 keeps an alpha channel, which the transparent hole needs.
            overlayBitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        }
        return needInit;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public void setHintText(CharSequence text) {
        this.hintContentTextView.setText(text);
    }

    public void setHintText(int resId) {
        this.hintContentTextView.setText(resId);
    }


    public void setOptionText(boolean showOptionButton, int resId){
        setOptionText(showOptionButton, getResources().getString(resId));
    }

    public void setOptionText(boolean showOptionButton, CharSequence text){

        if(showOptionButton){
            optionTextView.setVisibility(VISIBLE);
            okImageView.setVisibility(GONE);
            optionTextView.setText(text);
        }else{
            optionTextView.setVisibility(GONE);
            okImageView.setVisibility(VISIBLE);
        }
    }

    public void setHighlighBitmap(Bitmap bm){
        highlightBitmap = bm;
    }


    public void setEnableCloseHintButton(boolean enabled){
        closeHintImageView.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Adding the view to the decor view lets the overlay cover the whole window above the
     * activity's content.
     */
    public static void attachTo(HighlightView ohs, Activity activity) {
        ((ViewGroup)activity.getWindow().getDecorView()).addView(ohs);
    }


    /**
     * INVISIBLE rather than GONE, so the view is still measured and laid out before show reads its
     * sizes.
     */
    public void showIn(Activity activity) {
        this.setVisibility(View.INVISIBLE);
        attachTo(this, activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Once hidden, touches fall back to the default handling.
        if (getVisibility() != VISIBLE) {
            return super.onTouchEvent(event);
        }
        if (target != null) {
            // Uses the target's live rect, not the squared copy made by updateTarget.
            RectF bound = target.getRect();
            if (bound != null && bound.contains(event.getX(), event.getY())) {
                // Fades out without notifying the listener and lets the default handling see the
                // event.
                if (target.isIgnorePadding()) {
                    fadeOut();
                    return super.onTouchEvent(event);
                }
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownPoint = new Point((int) event.getX(), (int) event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap is an up event within the long-press timeout and within touch slop of
                    // the down point on both axes. The dismiss is posted so it runs after this
                    // event finishes.
                    if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout() && touchDownPoint != null) {
                        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        if (Math.abs((int) event.getX() - touchDownPoint.x) < slop && Math.abs((int) event.getY() - touchDownPoint.y) < slop) {
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    fadeOut();
                                    if(listener != null){
                                        listener.onDismiss();
                                    }
                                }
                            });
                        }
                    }
                    touchDownPoint = null;
                    break;

                default:
                    break;
                }
            }
        }
        // Every touch is consumed while visible, so views beneath receive none.
        return true;
    }

    @Override
    public void onGlobalLayout() {
        // Re-sizes the overlay bitmap whenever a layout pass runs, such as after a rotation.
        updateBitmap();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean superReturn = true;
        // Back dismisses once per press, because repeats and the up event are ignored; the
        // listener is told before the fade. Other keys are consumed while visible and passed on
        // when hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if(listener != null){
                listener.onDismiss();
            }
            fadeOut();
        }else if(getVisibility()!=VISIBLE){
            superReturn=false;
        }

        return superReturn;
    }

    /**
     * Package-private so the click handlers and posted runs can read it; it may be null.
     */
    HighlightViewListener listener;
    public void setListener(HighlightViewListener listener) {
        this.listener=listener;
    }

    /**
     * onRead comes from the OK or option button. onDismiss comes from the close button, a hint
     * tap, a target tap or the back key.
     */
    public interface HighlightViewListener{
        public void onRead();
        public void onDismiss();
    }

}
