/*
 * Draws a quarter-circle arc that spins by redrawing itself. Each onDraw strokes a 90-degree arc
 * at startAngle, advances the angle by 15 degrees and schedules the next frame interval
 * milliseconds later, so the loop keeps itself going. The size comes from onMeasure, and the
 * stroke width comes from the circle_width dimension read in every constructor.
 */
package fm.jihua.kecheng.audio.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import fm.jihua.kecheng.R;

public class CircleView extends View{

   int measuredWidth;
   int measuredHeight;

    int startAngle = 0;
    int interval = 30;
    int strokeWidth;

    public CircleView(Context context) {
        super(context);
        strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.circle_width);
        Toast.makeText(context, strokeWidth + "", Toast.LENGTH_SHORT).show();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.circle_width);

    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeWidth = context.getResources().getDimensionPixelOffset(R.dimen.circle_width);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an exact width spec updates the stored size, and the height is then taken from its
        // spec whatever its mode. Otherwise the previous values are reported, which are 0 at
        // first.
        if(widthMode == MeasureSpec.EXACTLY){
            measuredWidth = measureWidth;
            measuredHeight =  measureHeight;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint =new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.color_seekbar_progress));
        // The bounds are inset by half the stroke so the stroke, centred on the arc, stays inside
        // the view. With strokeWidth 10 on a 100x100 view the rect runs from 5,5 to 95,95.
        RectF rect = new RectF(strokeWidth/2, strokeWidth/2 , measuredWidth - strokeWidth/2, measuredHeight - strokeWidth/2);
        canvas.drawArc(rect, startAngle, 90, false, paint);
        // 24 steps of 15 degrees make one turn, so at 30 ms per frame a turn takes about 720 ms.
        // The reset at exactly 360 works because 15 divides 360.
        startAngle += 15;
        if(startAngle == 360){
            startAngle = 0;
        }
        postInvalidateDelayed(interval);
    }
}
