/*
 * Renders the dimmed overlay. It fills an off-screen bitmap with a translucent color, clears the
 * target's shape out of it, optionally stamps a highlight image into the hole, and then copies the
 * bitmap onto the view canvas. HighlightView calls fillBackground, cutHighlight and drawBitmap in
 * that order on every frame, because the fill wipes out the previous frame's hole.
 */
package fm.jihua.kecheng.ui.widget.highlightview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class HighlightDrawer {
  private final Paint clearPaint;
  private final Paint bitmapPaint;
  private int fillColor;

  public HighlightDrawer() {

    // MULTIPLY gives a result alpha of source alpha × destination alpha. With this paint's alpha
    // set to 0 below, every pixel under a drawn shape becomes fully transparent, which leaves a
    // hole in the overlay.
    PorterDuffXfermode xfermode=new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
    clearPaint=new Paint();
    clearPaint.setColor(0xFFFFFF);
    clearPaint.setAlpha(0);
    clearPaint.setXfermode(xfermode);
    clearPaint.setAntiAlias(true);

    bitmapPaint = new Paint();
  }

  public void drawBitmap(Canvas canvas, Bitmap bitmap){
    canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
  }

  public void setFillColor(int color){
    fillColor = color;
  }

  public void cutHighlight(Bitmap bitmap, RectF rectF, Target.AreaType targetType, int radius, Bitmap highlightBitmap){
    Canvas canvas = new Canvas(bitmap);
    // punch the target shape out of the overlay
    switch (targetType){
      case round:
        // A positive radius wins; otherwise the radius is half the shorter side. For example, a
        // 100×60 rect gives a circle of radius 30 centered in it.
        float radiusSize = radius>0?radius:Math.min(rectF.width(),rectF.height())/2;
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), radiusSize, clearPaint);
        break;
      case roundRect:
        // Corners are a fixed 5 px, whatever radius was passed.
        canvas.drawRoundRect(rectF, 5.0f, 5.0f, clearPaint);
        break;
      default:
        canvas.drawRect(rectF, clearPaint);
        break;
    }
    // This is drawn after the cut, at the rect's top-left, so it fills the hole instead of being
    // cleared. A recycled bitmap is skipped because Canvas cannot draw one.
    if(highlightBitmap!=null && !highlightBitmap.isRecycled()){
      canvas.drawBitmap(highlightBitmap, rectF.left, rectF.top, new Paint());
    }

  }


  public void fillBackground(Bitmap bitmap) {
    // Sets every pixel to the fill color, including the previous frame's hole. The color stays 0
    // until setFillColor is called.
    bitmap.eraseColor(fillColor);
  }
}
