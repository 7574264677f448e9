/*
 * A badge drawn over a target view that mirrors one remind mark held by RemindMarkManager.
 * setRemindMark moves the listener registration from the old key to the new one and refreshes at
 * once, and after that onMarkChanged refreshes on every change. Each refresh first picks a
 * background from the effective mark type, where a type set on the view wins over the mark's own.
 * It then shows the badge only while the mark has a count, and can animate the target when a
 * hidden badge reappears.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import fm.jihua.kecheng.function_mark.RemindMark;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.utils.ImageHlp;

public class SuperBadgeView extends BadgeView implements RemindMarkManager.MarkListener {
    private String markKey;
    // drawable resource ids
    private int markBackgroundResource = 2130838331;
    private int textBackgroundResource = 2130838328;
    private int markType;
    private boolean animateOnShow;

    public SuperBadgeView(Context context, View target) {
        super(context, null, android.R.attr.textViewStyle, target, 0);
        int paddingW = ImageHlp.dipToPx(getContext(), 5.0);
        int paddingH = ImageHlp.dipToPx(getContext(), 1.0);
        setPadding(paddingW, 0, paddingW, paddingH);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
        setBadgePosition(2);
        show();
    }

    public SuperBadgeView(Context context, View target, boolean animateOnShow) {
        this(context, target);
        this.animateOnShow = animateOnShow;
    }

    public void setRemindMark(String key) {
        // Unregisters from the previous key before switching, so a reused badge stops following
        // its old mark; on the first call markKey is still null.
        RemindMarkManager.getInstance().removeListener(markKey, this);
        markKey = key;
        // Passing true keeps the first refresh after binding from playing the show animation.
        updateVisibility(true);
        RemindMarkManager.getInstance().addListener(key, this);
    }

    public void setMarkBackgroundResource(int resId) {
        markBackgroundResource = resId;
        // The mark image goes in as the left compound drawable and the background is cleared;
        // setTextBackgroundResource does the reverse, so the two styles never overlap.
        setCompoundDrawablesWithIntrinsicBounds(markBackgroundResource, 0, 0, 0);
        setBackgroundResource(0);
    }

    public void setTextBackgroundResource(int resId) {
        textBackgroundResource = resId;
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setBackgroundResource(resId);
    }

    public void setRemindMarkType(int type) {
        markType = type;
    }

    @Override
    public void onMarkChanged() {
        updateVisibility(false);
    }

    void updateVisibility(boolean initial) {
        RemindMark mark = RemindMarkManager.getInstance().getMark(markKey);
        setBadgeBackground(mark);
        if (mark.hasCount()) {
            // Animation needs the flag, a badge that was GONE, and a refresh caused by a change: a
            // count going from 0 to 3 animates, but 3 to 4 does not because the badge is already
            // visible.
            boolean animate = animateOnShow && getVisibility() == View.GONE && !initial;
            setVisibility(View.VISIBLE);
            // type 3 shows the count as text
            if (getMarkType(mark) == 3) {
                // Counts above 99 are capped, so 150 shows "99+" while 7 shows "7".
                setText(mark.count > 99 ? "99+" : String.valueOf(mark.count));
                setBackgroundResource(textBackgroundResource);
            }
            if (animate) {
                // Posting runs the target's animation on a later pass of the UI thread, after the
                // visibility change above.
                post(new Runnable() {
                    @Override
                    public void run() {
                        Animation anim = AnimationUtils.loadAnimation(getContext(), 2130968611);
                        getTarget().startAnimation(anim);
                    }
                });
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    void setBadgeBackground(RemindMark mark) {
        int type = getMarkType(mark);
        if (type == 2) {
            setMarkBackgroundResource(markBackgroundResource);
        } else if (type == 1) {
            setText(" new ");
            setTextBackgroundResource(2130838329);
        } else {
            setTextBackgroundResource(textBackgroundResource);
        }
    }

    int getMarkType(RemindMark mark) {
        // A nonzero type from setRemindMarkType overrides mark.type; the default 0 defers to the
        // mark.
        return markType != 0 ? markType : mark.type;
    }
}
