/*
 * Draws four vertical bars that bounce up and down as a playing indicator. onMeasure builds fresh
 * bar states from the offsets table. onDraw moves each bar one step while showing is true and then
 * requests another frame. setIsShowing switches the motion on or off and puts every bar back at
 * its starting height. With showing false the bars are still drawn, frozen where they are.
 */
package fm.jihua.kecheng.audio.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import fm.jihua.kecheng.R;

import java.util.ArrayList;
import java.util.List;

public class ColumnView extends View{

    int width;
    int height;
    float barUnit;
    Paint paint;
    Context context;

    int speed = 1;
    boolean showing = false;
    List<Anima>anims = new ArrayList<>();
    /**
     * The starting heights of the four bars, in sixths of the view height.
     */
    int[] offsets= {4, 3, 6, 2};


    public ColumnView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public ColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public ColumnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    public void initPaint(){
        paint = new Paint();
        paint.setColor(Color.RED);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if(widthMode == MeasureSpec.EXACTLY){
            width = measureWidth;
            height =  measureHeight;
        }
        // The width is split into eight units, and the bars take the odd units so that bars and
        // gaps alternate.
        barUnit = width/8f;
        anims.clear();
        for(int i=0; i<4; ++i){
            Anima anima = new Anima();
            // height/6 is integer division: with height 60 and offset 4, the top is 60 - 10*4 =
            // 20.
            anima.top =  height - height/6*offsets[i];
            anims.add(anima);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(context.getResources().getColor(R.color.light_blue));
        for(int i=0; i<anims.size(); ++i){
            Anima anima = anims.get(i);
            if(showing) {
                // A bar rises until its top is within speed of 0, then falls until it is within
                // speed of height. When rising flips to falling, the falling block runs in the
                // same frame.
                if (anima.rising) {
                    if (anima.top > speed) {
                        anima.top -= speed;
                    } else {
                        anima.rising = false;
                        anima.falling = true;
                    }
                }
                if (anima.falling) {
                    if (anima.top < height-speed) {
                        anima.top += speed;
                    } else {
                        anima.rising = true;
                        anima.falling = false;
                    }
                }
            }
            // Bar i spans from barUnit*(2i+1)+1 to barUnit*(2i+2). With width 80, bar 0 covers
            // 11..20 and bar 3 covers 71..80, each reaching the bottom edge.
            RectF bar = new RectF(barUnit*((i+1)*2-1)+1, anima.top, barUnit*((i+1)*2), height);
            canvas.drawRoundRect(bar, 8, 8, paint);
        }

        // Requesting a frame on every draw keeps the loop alive even while the bars are frozen.
        postInvalidateOnAnimation();
    }

    public void setIsShowing(boolean showing){
        this.showing = showing;
        // Rebuilding restarts the bars from their offsets. Before the first measure, height is 0,
        // so every top is 0.
        anims.clear();
        for(int i=0; i<4; ++i){
            Anima anima = new Anima();
            anima.top =  height - height/6*offsets[i];
            anims.add(anima);
        }
    }

    public class Anima{
        public int top;
        public boolean rising=true;
        public boolean falling=false;
    }
}
