package fm.jihua.kecheng.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;

import fm.jihua.kecheng.ui.widget.NoSwipeableViewPager;

/**
 * The home screen's tab pager, which the finger cannot swipe (see NoSwipeableViewPager).
 */
public class NonSwipeableViewPager extends NoSwipeableViewPager {

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
