/*
 * Provides a load-more footer for the swipe layout library that implements both trigger interfaces
 * but leaves every callback empty, so it shows only its static layout and reacts to no gesture or
 * loading state.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

public class FooterTaskList extends RelativeLayout implements SwipeLoadMoreTrigger,SwipeTrigger {
    public FooterTaskList(Context context) {
        super(context);
    }

    public FooterTaskList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterTaskList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onMove(int i, boolean flag, boolean isComplete) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPrepare() {

    }
    @Override
    public void onComplete() {

    }
}
