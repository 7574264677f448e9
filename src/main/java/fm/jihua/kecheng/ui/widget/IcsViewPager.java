/*
 * A ViewPager that can stop its parent from intercepting touches. Below Ice Cream Sandwich, or
 * whenever setAlwaysIntercept(true) was called, each intercept check asks the parent not to
 * intercept this gesture; in every case ViewPager's own interception result is returned.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class IcsViewPager extends ViewPager {

    public IcsViewPager(Context context){
        super(context);
    }

    public IcsViewPager(Context context, AttributeSet attr){
        super(context, attr);
    }

    /**
     * False by default, so on Ice Cream Sandwich and later the parent is left alone unless this is
     * set.
     */
    private boolean alwaysIntercept = false;

    public void setAlwaysIntercept(boolean b) {
        alwaysIntercept = b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !alwaysIntercept){
            ;//do nothing
        }else{
            ViewParent p = this.getParent();
            if (p != null) {
                p.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }
}
