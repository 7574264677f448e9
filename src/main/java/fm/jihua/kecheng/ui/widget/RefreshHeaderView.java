/*
 * Shows a refresh header for the swipe layout library, with a frame animation and a last-updated
 * line. The line reads a stored timestamp from shared preferences at inflation and again each time
 * a pull is prepared, so it picks up updates saved after the view was created. The animation runs
 * from release or refresh until reset. The header must be inflated from XML, since only
 * onFinishInflate sets the views the callbacks use.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.KechengTimeHelper;

public class RefreshHeaderView extends RelativeLayout implements SwipeRefreshTrigger, SwipeTrigger {

    private ImageView imageView;
    private AnimationDrawable animationDrawable;
    private TextView updateTimeView;

    public RefreshHeaderView(Context context) {
        super(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.image_refresh);
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        updateTimeView = (TextView) findViewById(R.id.update_time);
        // When the key holds no value, the default 0 is passed to the formatter.
        long updateTimestamp = DefaultSPHelper.getInstance().getLongPref("preference_home_fragment_update_time", 0L);
        updateTimeView.setText("最后更新：" + KechengTimeHelper.formatTime(updateTimestamp));
    }

    @Override
    public void onRefresh() {
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    public void onPrepare() {
        // Rereading the preference here, instead of caching it, keeps the label current across
        // repeated pulls.
        long updateTimestamp = DefaultSPHelper.getInstance().getLongPref("preference_home_fragment_update_time", 0L);
        updateTimeView.setText("最后更新：" + KechengTimeHelper.formatTime(updateTimestamp));
    }

    @Override
    public void onMove(int i, boolean flag, boolean isComplete) {

    }

    @Override
    public void onRelease() {
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {
        // Stopping on reset leaves the animation ready for the isRunning check in onRelease or
        // onRefresh to start it again.
        animationDrawable.stop();
    }
}
