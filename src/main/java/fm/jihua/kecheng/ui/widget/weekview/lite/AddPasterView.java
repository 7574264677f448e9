/*
 * Shows one empty timetable cell while a sticker is being placed, as an ImageView positioned by
 * FrameLayout margins taken from WeekViewParams. When unselected it covers a single cell and, if
 * editable, paints a round badge with a one-character label. When selected it grows to the
 * sticker's width by height in cells, moves to the end of its parent's child order, plays a zoom
 * animation and loads the sticker image with Picasso. AddPasterViewManager creates these views,
 * attaches them with attachTo and switches selection through setPasterSelected; its selectPaster
 * deselects every view before selecting one.
 */
package fm.jihua.kecheng.ui.widget.weekview.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.utils.ImageHlp;

public class AddPasterView extends ImageView {

    /**
     * Reused on every draw to hold the badge bounds, so onDraw allocates no Rect.
     */
    private final Rect bounds = new Rect();
    private boolean selected = false;
    private final Paint circlePaint = new Paint();
    private final Paint textPaint = new Paint();
    private final WeekViewParams params;
    /**
     * Zero-based column and row of the cell; the manager passes its one-based loop row minus one.
     */
    private final int screenX;
    private final int screenY;
    /**
     * True only when the whole sticker fits from this cell; it gates both the click listener and
     * the badge.
     */
    private final boolean editable;
    private final UserSticker sticker;

    public AddPasterView(Context context, WeekViewParams params, int screenX, int screenY, boolean editable, UserSticker paster) {
        super(context);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(0xff34ced9);
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xffffffff);
        this.params = params;
        this.screenX = screenX;
        this.screenY = screenY;
        this.editable = editable;
        this.sticker = paster;
        setBackgroundColor(0xafffffff);
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isPasterSelected() {
        return selected;
    }

    /**
     * Does nothing when the state is unchanged, so the manager can deselect every view cheaply and
     * only the previously selected one actually shrinks.
     */
    public void setPasterSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            if (selected) {
                Animation zoomin = AnimationUtils
                        .loadAnimation(getContext(), 2130968641);
                // Removing and re-adding the view makes it the last child, so FrameLayout draws
                // the enlarged sticker above the neighbouring cells. Without a parent the
                // animation is only attached, not started.
                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    parent.removeView(AddPasterView.this);
                    parent.addView(AddPasterView.this);
                    startAnimation(zoomin);
                } else {
                    setAnimation(zoomin);
                }
                // Grows the view to the sticker's footprint, measured from this cell.
                Rect rect = getStickerRect();
                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                        rect.width(), rect.height(), Gravity.TOP);
                lps.topMargin = rect.top;
                lps.leftMargin = rect.left;
                setLayoutParams(lps);
                Picasso.with(getContext()).load(sticker.getUri()).noFade()
                        .into(AddPasterView.this);
            } else {
                clearAnimation();
                // Cancelling the pending load stops a late image from landing on the shrunken cell
                // after deselection.
                Picasso.with(getContext()).cancelRequest(AddPasterView.this);
                setImageBitmap(null);

                Rect rect = getRect();
                FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(rect.width(),
                        rect.height(), Gravity.TOP);
                lps.topMargin = rect.top;
                lps.leftMargin = rect.left;
                setLayoutParams(lps);
            }
        }
    }

    /**
     * Covers sticker.width columns and sticker.height rows from this cell, using the same end
     * convention as getRect; for example, a 2 by 3 sticker at (1, 4) asks for (1, 4, 2, 7).
     */
    private Rect getStickerRect() {
        return params.getRect(screenX, screenY, screenX + sticker.sticker.width - 1, screenY + sticker.sticker.height);
    }

    /**
     * A single cell: the column is passed twice and the row end is one past the start.
     */
    public Rect getRect() {
        return params.getRect(screenX, screenY, screenX, screenY + 1);
    }

    /**
     * Adds the view at its cell's margins, or only updates the layout if it already has a parent,
     * so calling it twice does not add it twice.
     */
    public void attachTo(FrameLayout parent, final AddPasterViewManager manager) {

        Rect rect = getRect();
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(rect.width(),
                rect.height(), Gravity.TOP);
        lps.topMargin = rect.top;
        lps.leftMargin = rect.left;

        if (getParent() == null) {
            parent.addView(this, lps);
        } else {
            setLayoutParams(lps);
        }

        // Only placeable cells react to taps, and they route through the manager so the other
        // views are deselected first.
        if (editable) {
            setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    manager.selectPaster(AddPasterView.this);
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge is drawn only on editable cells that are not showing the sticker image.
        if (editable && !selected) {

            // The circle has diameter iconSize and is centred in the view; for example, iconSize
            // 40 in an 80 by 60 view gives centre (40, 30) and radius 20.
            int radius = WeekViewParams.iconSize / 2;
            int centerX = (int) (canvas.getWidth() / 2.0);
            int centerY = (int) (canvas.getHeight() / 2.0);
            bounds.set(centerX - radius, centerY - radius, centerX + radius,
                    centerY + radius);
            canvas.drawCircle(bounds.left + radius, bounds.top + radius, radius,
                    circlePaint);

            int textSize = ImageHlp.dip2px(getContext(), 13.0);
            textPaint.setTextSize(textSize);
            // Shifting x left by half the text size and the baseline down by a third roughly
            // centres the single glyph in the circle.
            canvas.drawText("贴", bounds.left + radius - textSize / 2, bounds.top +
                    +radius + textSize / 3, textPaint);
        }

    }

}
