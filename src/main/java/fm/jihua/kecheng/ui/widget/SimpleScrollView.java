/*
 * ScrollView that reports scroll offset changes and touch down and up events to optional
 * listeners. It keeps normal scrolling behaviour by always delegating to the superclass. Each
 * listener slot holds one listener: setting a new one replaces the old, and null turns callbacks
 * off.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SimpleScrollView extends ScrollView {

    private ScrollChangedListener scrollChangedListener;
    private TouchEventListener touchEventListener;

    public SimpleScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first. The listener then gets the new (l, t) and previous (oldl,
        // oldt) offsets; for example, t=120 and oldt=100 after scrolling down 20 pixels.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only DOWN and UP are reported. Move, cancel and other actions pass through with no
        // callback.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(touchEventListener != null)
                    touchEventListener.onTouchDown();
                break;
            case MotionEvent.ACTION_UP:
                if(touchEventListener != null)
                    touchEventListener.onTouchUp();
                break;
        }

        // The listener calls only observe. The event is always passed on, so the return value is
        // the ScrollView's own.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnScrollChangedListener(ScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    public interface ScrollChangedListener {
        void onScrolled(SimpleScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    public interface TouchEventListener {
        public void onTouchDown();
        public void onTouchUp();
    }
}
