/*
 * Displays one user sticker as an ImageView placed at absolute margins inside a FrameLayout, sized
 * and positioned from the sticker's rect for the current WeekViewParams. addToLayout attaches or
 * repositions the view, loads the image with Picasso at that size, and wires click and long-click
 * handlers. Those handlers report actions as PasterChangeEvents on the default EventBus instead of
 * acting directly. A shadow mode overlays a drawable and disables the view. The remaining getters
 * turn the sticker's grid coordinates into days and a zero-based row.
 */
package fm.jihua.kecheng.ui.widget.weekview.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.eventbus.PasterChangeEvent;
import fm.jihua.kecheng.rest.entities.sticker.UserSticker;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.widget.weekview.WeekViewParams;
import fm.jihua.kecheng.utils.AdjustTransformation;
import fm.jihua.kecheng.utils.Day;
import fm.jihua.kecheng.utils.consts.DaysUtils;

public class PasterView extends ImageView {
    private boolean showShadow = false;

    final WeekViewParams params;
    final UserSticker sticker;
    private final Rect bounds = new Rect();
    private final Paint paint = new Paint();

    public PasterView(Context context, UserSticker sticker, WeekViewParams params) {
        super(context);
        this.sticker = sticker;
        this.params = params;

        setScaleType(ScaleType.FIT_CENTER);
        setBackgroundResource(2131624160);
    }

    public UserSticker getSticker() {
        return sticker;
    }

    public void setShowSadow(boolean showSadow) {
        this.showShadow = showSadow;
        // Disabling the view while the shadow is shown stops it from answering clicks and long
        // clicks.
        setEnabled(!showSadow);
    }

    public WeekViewParams getParams() {
        return params;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showShadow) {
            // Drawn after super.onDraw, so the shadow covers the image, stretched to the full
            // canvas.
            Drawable shadow = getResources().getDrawable(R.drawable.ic_edit_sticker_shadow);
            shadow.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            shadow.draw(canvas);
        }
    }

    public Rect getRect() {
        return sticker.getRect(params);
    }

    public void addToLayout(FrameLayout layout) {
        Rect rect = getRect();
        // Keeps a copy of the last placed rect.
        bounds.set(rect);

        // This local params shadows the WeekViewParams field inside this method.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height(), android.view.Gravity.TOP);
        params.topMargin = rect.top;
        params.leftMargin = rect.left;

        // A view that is already attached only gets new layout params, so calling this again moves
        // it instead of adding it a second time, which would throw.
        if (getParent() == null) {
            layout.addView(this, params);
        } else {
            this.setLayoutParams(params);
        }

        // The image is scaled to the rect's pixel size.
        Picasso.with(getContext())
                .load(sticker.getUri())
                .transform(new AdjustTransformation(rect.width(), rect.height()))
                .noFade()
                .into(this);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // PasterView.this.params reaches the field past the local shadow; the options only
                // appear while the week view is expanded, but returning true consumes every long
                // press, so no click follows it.
                if (PasterView.this.params.isExpanded())
                    showOptionsDialog(sticker);
                return true;
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new PasterChangeEvent(sticker, PasterChangeEvent.Type.singleClick));
            }
        });
    }

    private void showOptionsDialog(final UserSticker sticker) {
        // A sticker whose asset is not stored locally gets a hint and a menu without the edit
        // entry.
        if (!sticker.sticker.isExistInLocal(App.getInstance())) {
            Hint.showRes(App.getInstance(), R.string.invalid_sticker_alert);

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            int resId = R.array.sticker_long_touch_options2;
            builder.setItems(getResources().getStringArray(resId), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The item indexes must follow the order of the string array: here 0 is
                    // delete.
                    switch (i) {
                        case 0:
                            EventBus.getDefault().post(new PasterChangeEvent(sticker, PasterChangeEvent.Type.delete));
                            break;
                    }
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(getResources().getStringArray(R.array.sticker_long_touch_options), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // For the full menu, 0 is edit and 1 is delete.
                    switch (i) {
                        case 0:
                            EventBus.getDefault().post(new PasterChangeEvent(sticker, PasterChangeEvent.Type.edit));
                            break;
                        case 1:
                            EventBus.getDefault().post(new PasterChangeEvent(sticker, PasterChangeEvent.Type.delete));
                            break;
                    }
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public Day getDay() {
        return DaysUtils.getDay(sticker.screen_x, true);
    }

    public Day getEndDay() {
        // The last column the sticker spans, capped at 6, the last of seven columns; e.g. offset 5
        // and width 3 give 7, which is capped to 6.
        int endIndex = params.getDayOffset(sticker.getDay()) + sticker.sticker.width - 1;
        if (endIndex > 6) {
            endIndex = 6;
        }
        return DaysUtils.getDay(endIndex, params.isMondayFirst());
    }

    // 纵向坐标也要调整（本来从 1 开始）
    public int getTimeSlotY() {
        return sticker.screen_y - 1;
    }
}
