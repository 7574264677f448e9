/*
 * Shows a frame animation in a load-more footer of the swipe layout library. The animation starts
 * when the user releases the pull or when loading begins, and stops on reset. The footer must be
 * inflated from XML, because only onFinishInflate finds the image and takes its background as the
 * AnimationDrawable the callbacks use.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

import fm.jihua.kecheng.R;

public class LoadMoreFooterView extends RelativeLayout implements SwipeLoadMoreTrigger, SwipeTrigger {

    private ImageView imageView;
    private AnimationDrawable animationDrawable;

    public LoadMoreFooterView(Context context) {
        super(context);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.image_refresh);
        // The image's background must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
    }

    @Override
    public void onMove(int i, boolean flag, boolean isComplete) {

    }

    @Override
    public void onRelease() {
        // The isRunning check lets both release and load-more start the animation without either
        // needing to know whether the other already did.
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    public void onReset() {
        animationDrawable.stop();
    }

    @Override
    public void onLoadMore() {
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onComplete() {

    }
}
