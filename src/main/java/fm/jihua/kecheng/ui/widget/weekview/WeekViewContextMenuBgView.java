/*
 * Covers the week view with a translucent black layer. It paints the selected cell rectangle with
 * a specially set-up paint and the active-cell drawable, and reports taps to an
 * OnEmptyAreaClickListener. A touch counts as a tap only if it ends within the tap timeout and
 * never moves past the touch slop from where it went down.
 */
package fm.jihua.kecheng.ui.widget.weekview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;

public class WeekViewContextMenuBgView extends View {
    private final Rect selectRect = new Rect();
	
	private Paint paint = new Paint();

    private final int overlayColor = Color.argb(178, 0, 0, 0);
	
	public WeekViewContextMenuBgView(Context context, AttributeSet attrs,
									 int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public WeekViewContextMenuBgView(Context context, AttributeSet attrs){
		super(context,attrs);
		init();
	}
	
	public WeekViewContextMenuBgView(Context context){
		super(context);
		init();
	}

    private final PointF downPoint = new PointF();
    private final PointF lastPoint = new PointF();
    /**
     * True from ACTION_DOWN until the finger moves past the slop. Only a gesture still being
     * tracked can fire the listener.
     */
    private boolean tracking;
    private int touchSlopSquared;
	
	private void init(){
		paint.setColorFilter(new PorterDuffColorFilter(overlayColor, PorterDuff.Mode.DST_OUT));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		paint.setColor(0xffffff);
		paint.setAlpha(0);
		paint.setAntiAlias(true);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Kept squared so the move check can compare dx*dx+dy*dy without a square root. With an 8
        // px slop the limit is 64, so a move of 6 px on both axes (72) cancels the tap.
        touchSlopSquared = configuration.getScaledTouchSlop() * configuration.getScaledTouchSlop();

        selectDrawable = App.getInstance().getResources().getDrawable(R.drawable.calendar_cell_active);

        setEnabled(true);
        // A clickable view consumes ACTION_DOWN in super.onTouchEvent, and that lets it receive
        // the later MOVE and UP events of the gesture.
        setClickable(true);
	}
	private Drawable selectDrawable = null;
	
	private OnEmptyAreaClickListener emptyAreaClickListener;
	
	public void setOnEmptyAreaClickListener(OnEmptyAreaClickListener listener){
		this.emptyAreaClickListener = listener;
	}

    /**
     * Empty and unchanged rectangles are ignored, and rect must not be null. Nothing is
     * invalidated here, so the new selection shows at the next redraw.
     */
    public void setSelectRect(Rect rect) {
        if(!selectRect.equals(rect) && !rect.isEmpty()){
            selectRect.set(rect);
            selectDrawable.setBounds(selectRect);
        }
    }
	
	protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // save and restore leave the canvas state as it was. An exception while drawing is logged,
        // not thrown.
        try{
		    canvas.save();
            canvas.drawColor(overlayColor);
            canvas.drawRect(selectRect, paint);
            selectDrawable.draw(canvas);
            canvas.restore();
        }catch (Exception ex){
            AppLogger.logException(ex);
        }
	}
	
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Before layout the view has no size, so touches are not handled.
		if(getWidth()==0||getHeight()==0){
		     return false;
		}
		
	    switch (event.getAction()) {
	       case MotionEvent.ACTION_DOWN: {
               tracking = true;
               downPoint.set(event.getX(), event.getY());
               lastPoint.set(downPoint);
	            break;
	        }
        case MotionEvent.ACTION_UP: {
            // The time is measured from this gesture's down time, so a long press that never moved
            // still does not count.
            if(tracking && (event.getEventTime() - event.getDownTime() < ViewConfiguration.getTapTimeout())
                    &&emptyAreaClickListener!=null){
                emptyAreaClickListener.onClick();
            }
            break;
        }
        case MotionEvent.ACTION_MOVE:{
            if(tracking){
                // Distance is taken from the down point, not from the previous move event.
                int dx = (int) (downPoint.x - event.getX());
                int dy = (int) (downPoint.y - event.getY());
                if (dx*dx+dy*dy> touchSlopSquared) {
                    tracking = false;
                }
            }
            lastPoint.set(event.getX(), event.getY());
            break;
        }
	    }
	    return super.onTouchEvent(event);
	}
	
	public static interface OnEmptyAreaClickListener{
		public void onClick();
	}
}
