/*
 * Shows a popup of icon-and-label items in a RayLayout, placed around an anchor rectangle inside a
 * parent rectangle. Callers add items with addImageItem or addUrlItem, position the menu with
 * layoutAroundAnchor, then open and close it through expandItems and collapseItems. Each icon's
 * click is wrapped: the first item only collapses the menu, while any other item plays a selection
 * animation, fades every label, and clears all animations and collapses once its own animation
 * ends. addUrlItem sizes its icon from the width stored by addImageItem, so URL items get a real
 * size only after an image item has been added.
 */
package fm.jihua.kecheng.ui.table;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.PicassoUtil;

public class RayMenu extends RelativeLayout {
    /**
     * Inflated from ray_menu; every item row is added here, and all item layout and expand or
     * collapse work is handed to it.
     */
    private RayLayout mItemLayout;
    /**
     * Pixel size read from raymenu_image_width in addImageItem; it stays 0 until that method first
     * runs.
     */
    private int mImageWidth;

    public RayMenu(Context context) {
        super(context);
        initViews(context);
    }

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // Lets items drawn by the selection animation, which scales an icon up to 1.5x, draw past
        // the menu's own bounds instead of being cut off.
        setClipChildren(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ray_menu, this);

        mItemLayout = (RayLayout) findViewById(R.id.item_layout);
    }

    public void layoutAroundAnchor(Rect anchorRect, Rect parentRect) {
        int x = anchorRect.left;
        int y = anchorRect.top;

        // Determine where to position the items
        final RayLayout.RayDirection direction;
        // Items open upward when the anchor's top is more than 60 px below the parent's vertical
        // middle, e.g. parent top 0 and height 1000 give a threshold of 560, so an anchor top of
        // 600 opens up and 500 opens down.
        if (anchorRect.top > parentRect.top + parentRect.height() / 2 + 60) {
            direction = RayLayout.RayDirection.up;
        } else {
            direction = RayLayout.RayDirection.down;
        }
        final RayLayout.TextDirection textDirection;
        // Labels go to the right when at least one anchor width is free right of the anchor, e.g.
        // parent right 1080 and anchor 200..300 give 300 < 980, so right; anchor 900..1000 gives
        // 1000 < 980 false, so left.
        if (anchorRect.right < parentRect.right - anchorRect.width()) {
            textDirection = RayLayout.TextDirection.right;
        } else {
            textDirection = RayLayout.TextDirection.left;
        }

        // Position and size the menu around the anchor
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        final int childs = mItemLayout.getChildCount();
        // Only margin-based params are moved and resized; with other params the menu keeps its
        // size and position, but the RayLayout is still configured below.
        if (layoutParams instanceof MarginLayoutParams) {
            // The left margin sits one anchor width left of the anchor in a menu three widths
            // wide, centring the anchor. Upward, the top rises by (items + 1) rows, e.g. top 800,
            // row 100 and 3 items give a top margin of 400.
            if (direction == RayLayout.RayDirection.up) {
                ((MarginLayoutParams) layoutParams).setMargins(x - anchorRect.width(), y - anchorRect.height() * (childs + 1), 0, 0);
            } else {
                ((MarginLayoutParams) layoutParams).setMargins(x - anchorRect.width(), y, 0, 0);
            }
            layoutParams.width = anchorRect.width() * 3;
            // Room for every item row plus two extra rows, e.g. 3 items and 100 px rows give 500
            // px.
            layoutParams.height = anchorRect.height() * (childs + 2);
            setLayoutParams(layoutParams);
        }

        // The RayLayout gets the full three-anchor width and one anchor height as the row height.
        mItemLayout.configure(direction, textDirection, anchorRect.width() * 3, anchorRect.height());
    }

    public void expandItems(boolean animated) {
        mItemLayout.animateToggle(animated);
    }

    public void collapseItems(boolean animated) {
        mItemLayout.updateExpanded(animated);
    }

    public void addImageItem(int resImageId, int resTextId, final View.OnClickListener onClickListener) {
        // Inflated without a parent, so the row's layout params come from mItemLayout.addView.
        View rayItem = LayoutInflater.from(getContext()).inflate(R.layout.weekview_context_menu_item, null);
        ImageView iv = (ImageView) rayItem.findViewById(R.id.iv_icon);
        Drawable source = getContext().getResources().getDrawable(resImageId);
        iv.setImageDrawable(ImageHlp.createPressedStateDrawable(getContext(), source));
        TextView tv = (TextView) rayItem.findViewById(R.id.tv_text);
        // A text id of 0 or below means no label; INVISIBLE rather than GONE keeps the label's
        // space, so icons line up with labelled rows.
        if (resTextId > 0) {
            tv.setText(resTextId);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setText(null);
            tv.setVisibility(View.INVISIBLE);
        }
        // Only the icon is clickable, not the whole row.
        iv.setOnClickListener(wrapClickListener(onClickListener));
        mItemLayout.addView(rayItem);
        // Re-read on every image item and copied into the RayLayout's saved icon width and height,
        // giving square icons.
        mImageWidth = getResources().getDimensionPixelSize(R.dimen.raymenu_image_width);
        mItemLayout.savedIconWidth = mImageWidth;
        mItemLayout.savedIconHeight = mImageWidth;
    }

    public void addUrlItem(String resImageUrl, String title, final View.OnClickListener onClickListener) {
        View rayItem = LayoutInflater.from(getContext()).inflate(R.layout.weekview_context_menu_item, null);
        ImageView iv = (ImageView) rayItem.findViewById(R.id.iv_icon);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // Uses mImageWidth as stored by the last addImageItem call; before any such call this is
        // 0.
        layoutParams.width = mImageWidth;
        layoutParams.height = mImageWidth;
        iv.setLayoutParams(layoutParams);
        PicassoUtil.loadPlaceholderImage(getContext(), resImageUrl, iv);
        TextView tv = (TextView) rayItem.findViewById(R.id.tv_text);
        tv.setText(title);
        iv.setOnClickListener(wrapClickListener(onClickListener));
        mItemLayout.addView(rayItem);
    }

    private View.OnClickListener wrapClickListener(final View.OnClickListener onClickListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An icon that still has an animation attached is ignored, so taps during the
                // selection animation do nothing.
                if (v.getAnimation() != null) {
                    return;
                }
                final int itemCount = mItemLayout.getChildCount();

                // The first row's icon only collapses the menu with animation, and its listener
                // runs after the collapse has started.
                if (itemCount > 0 && v == (mItemLayout.getChildAt(0).findViewById(R.id.iv_icon))) {
                    //first button
                    collapseItems(true);
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    return;
                }
                // The tapped icon grows and fades over 300 ms, longer than the 200 ms of the
                // others, so its end listener runs after their animations have finished.
                Animation a = startItemAnimation(v, true, 300);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A zero delay moves the reset to a later turn of the message queue, so
                        // animations are cleared outside this animation's own end callback.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resetItems();
                            }
                        }, 0);
                    }
                });

                // Animate the other items out and fade all texts
                for (int i = 0; i < itemCount; ++i) {
                    View item = mItemLayout.getChildAt(i);
                    View iv = item.findViewById(R.id.iv_icon);
                    if (v != iv) {
                        startItemAnimation(iv, false, 200);
                    }
                    View tv = item.findViewById(R.id.tv_text);
                    // Every label fades, including the tapped item's own.
                    fadeItemView(tv, false, 200);
                }
                mItemLayout.invalidate();
                // The caller's listener runs right away, while the animations are still running,
                // not after they end.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        };
    }

    private void fadeItemView(final View item, final boolean selected, long duration) {
        // Only visible views are animated; hidden labels of image items are skipped. Unselected
        // shrinks 1.0 to 0.7 and fades out; selected reverses this to 0.7 to 1.0 and fades in.
        if (item.getVisibility() == View.VISIBLE) {
            float startScale = 1.0f;
            float endScale = 0.7f;
            float startAlpha = 1.0f;
            float endAlpha = 0f;
            if (selected) {
                startAlpha = endAlpha;
                endAlpha = 1.0f;
                startScale = endScale;
                endScale = 1.0f;
            }
            AnimationSet as = new AnimationSet(true);
            ScaleAnimation sa = new ScaleAnimation(startScale, endScale, startScale, endScale,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation aa = new AlphaAnimation(startAlpha, endAlpha);
            as.addAnimation(sa);
            as.addAnimation(aa);
            as.setDuration(duration);
            as.setInterpolator(new DecelerateInterpolator());
            as.setFillAfter(true);
            as.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The final visibility matches the fade, so the view keeps that state after
                    // its animation is later cleared.
                    item.setVisibility(selected ? VISIBLE : INVISIBLE);
                }
            });
            item.startAnimation(as);
        }
    }

    private Animation startItemAnimation(View item, boolean selected, long duration) {
        Animation animation = createItemAnimation(duration, selected);
        item.startAnimation(animation);
        return animation;
    }

    /**
     * Clears the held final frames of rows, icons and labels so they are drawn normally again,
     * then collapses without animation.
     */
    private void resetItems() {
        int itemCount = mItemLayout.getChildCount();
        for (int i = 0; i < itemCount; ++i) {
            View item = mItemLayout.getChildAt(i);
            item.clearAnimation();
            item.findViewById(R.id.iv_icon).clearAnimation();
            item.findViewById(R.id.tv_text).clearAnimation();
        }
        collapseItems(false);
    }


    /**
     * The selected item scales 1.0 to 1.5 and others 1.0 to 0.5 about their centre, and all fade
     * to transparent. fillAfter keeps the last frame until resetItems clears it.
     */
    private static Animation createItemAnimation(long duration, boolean selected) {
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = null;
        if (selected) {
            sa = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            sa = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        as.addAnimation(sa);
        as.addAnimation(aa);
        as.setDuration(duration);
        as.setInterpolator(new DecelerateInterpolator());
        as.setFillAfter(true);
        return as;
    }
}
