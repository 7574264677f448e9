/*
 * Runs the first-launch guide with two ViewPagers, one of images and one of title and subtitle
 * pages, kept on the same page. Dot indicators, connecting lines and an enter button reflect
 * progress through the pages. Touches on the front layout are fed to both pagers, and a leftward
 * fling on the last page acts like the enter button. Entering plays an animation on the Ken Burns
 * image and marks the guide as shown in GuideManager. When checkRegister allows,
 * GuideSplashRouteStrategy then moves on to HomeActivity, and the retry button repeats that
 * routing.
 */
package fm.jihua.kecheng.ui.activity.guide;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseSplashActivity;
import fm.jihua.kecheng.ui.activity.guide.kenburns.KenBurnsView;
import fm.jihua.kecheng.ui.home.HomeActivity;
import fm.jihua.kecheng.utils.UserStatusUtils;
import fm.jihua.kecheng.utils.WeiboAuthHelper;

import java.util.ArrayList;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    ViewPager viewPager;
    ViewPager viewPager2;
    LinearLayout frontLayout;
    View line1;
    View line2;
    LinearLayout container;
    Button enterButton;
    Button retryButton;
    LinearLayout failParentLayout;
    KenBurnsView img;
    LinearLayout progressParentLayout;

    /**
     * Page indexes; pageThird is the last page and is the one the fling check compares against.
     */
    final int pageFirst = 0;
    final int pageSecond = 1;
    final int pageThird = 2;
    final int pageFourth = 3;

    private int currentPage;

    /**
     * Parallel resource arrays: entry i of each gives the title, subtitle and image of page i, so
     * all three must keep the same length.
     */
    private static final int[] titleIds = new int[]{2131231460, 2131231458, 2131231459};
    private static final int[] subtitleIds = new int[]{2131231451, 2131231449, 2131231450};
    private static final int[] imageIds = new int[]{2130838318, 2130838317, 2130838315};

    private ArrayList<View> frontViews;
    private ArrayList<View> backViews;
    private ImageView[] indicators;
    private GestureDetector gestureDetector;

    private ViewPagerAdapter frontAdapter;
    private ViewPagerAdapter backAdapter;
    /**
     * One third of the screen width in pixels, e.g. 360 on a 1080 px wide screen; a fling must
     * travel at least this far horizontally to count.
     */
    int swipeThreshold;

    WeiboAuthHelper weiboAuthHelper;

    /**
     * Built during field initialization, before onCreate runs; proceed reads the activity's intent
     * again itself when routing.
     */
    GuideSplashRouteStrategy routeStrategy = new GuideSplashRouteStrategy(this, this, getIntent());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903097);
        ButterKnife.inject(this);

        // initPages must run first because it creates frontViews, backViews, the indicators and
        // the gesture detector that initViewPagers and dispatchTouchEvent use.
        initPages();
        initViewPagers();
        initLayoutTransition();

        initWeiboAuth();
    }

    private void initWeiboAuth() {
        weiboAuthHelper = new WeiboAuthHelper(this);
    }

    @SuppressWarnings("deprecation")
    private void initViewPagers() {
        frontAdapter = new ViewPagerAdapter(frontViews);
        backAdapter = new ViewPagerAdapter(backViews);
        // The image stays paused until the enter animation ends, where it is resumed.
        img.pause();

        viewPager.setAdapter(frontAdapter);
        // Both pagers share this activity as listener, so a swipe on either one reaches
        // onPageSelected and is mirrored onto the other.
        viewPager.setOnPageChangeListener(this);

        viewPager2.setAdapter(backAdapter);
        viewPager2.setOnPageChangeListener(this);

        // The front layout takes its touches and hands them on to both pagers.
        frontLayout.setOnTouchListener(new FrontLayoutTouchListener(this));

        enterButton.setOnClickListener(new EnterClickListener(this));
        retryButton.setOnClickListener(new RetryClickListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the gesture detector consumes the event, as when a leftward fling on the last page
        // triggers enter, the event becomes a cancel. The views below then drop the gesture
        // instead of acting on it.
        if (gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressWarnings("deprecation")
    private void initPages() {
        gestureDetector = new GestureDetector(new GuideViewTouch(this));

        // 创建滚动边界
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        swipeThreshold = displayMetrics.widthPixels / 3;

        frontViews = new ArrayList<View>();
        backViews = new ArrayList<View>();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        // 填充viewPagers
        for (int i = 0; i < imageIds.length; i++) {
            ImageView img = new ImageView(this);
            img.setLayoutParams(params);
            img.setImageResource(imageIds[i]);
            frontViews.add(img);
        }
        for (int i = 0; i < titleIds.length; i++) {
            // Each back page is inflated from the same layout and filled with the title and
            // subtitle of the same index.
            View view = View.inflate(this, 2130903296, null);
            view.setLayoutParams(params);
            TextView titleTextView = (TextView) view.findViewById(R.id.title);
            TextView subtitleTextView = (TextView) view.findViewById(R.id.subtitle);

            App.getInstance();
            titleTextView.setText(getString(titleIds[i]));
            subtitleTextView.setText(getString(subtitleIds[i]));

            backViews.add(view);
        }

        initIndicators();
    }

    /**
     * 初始化引导小圆点
     */
    private void initIndicators() {
        // The first imageIds.length children of guide_layout must be ImageViews; each gets its
        // index as tag, which onClick reads back as the page to show.
        LinearLayout quideLayout = (LinearLayout) findViewById(R.id.guide_layout);
        indicators = new ImageView[imageIds.length];
        for (int i = 0; i < imageIds.length; i++) {
            indicators[i] = (ImageView) quideLayout.getChildAt(i);
            indicators[i].setSelected(false);
            indicators[i].setOnClickListener(this);
            indicators[i].setTag(i);
        }
        // Page 0 starts selected, so a later updateIndicators(0) returns early until another page
        // has been shown.
        currentPage = 0;
        indicators[currentPage].setSelected(true);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Updating the indicators first records the new currentPage. setPage then moves both pagers,
     * and when the other pager reports the same page again, updateIndicators returns early.
     */
    @Override
    public void onPageSelected(int position) {
        updateIndicators(position);
        setPage(position);
    }

    @Override
    public void onClick(View v) {
        // The tag was set in initIndicators and holds the page index, so only indicator views can
        // use this listener.
        int position = (Integer) v.getTag();
        setPage(position);
        updateIndicators(position);
    }

    private void setPage(int pageNum) {
        // Out-of-range pages are ignored rather than passed to the pagers.
        if (pageNum < 0 || pageNum >= imageIds.length) return;

        viewPager.setCurrentItem(pageNum);
        viewPager2.setCurrentItem(pageNum);
    }

    /**
     * 选择 首页的图标和指示器
     */
    private void updateIndicators(int pageNum) {
        // Returns early for out-of-range pages and for the page already shown, which also absorbs
        // repeated reports from the mirrored pager.
        if (pageNum < 0 || pageNum > imageIds.length - 1 || currentPage == pageNum)
            return;

        for (ImageView indicator : indicators) {
            // Marks progress, not just the current dot. For page 1, dots 0 and 1 and line1 are
            // selected and line2 is not. The enter button shows only on the last page, index 2.
            indicator.setSelected((((Integer) indicator.getTag()) <= pageNum));
        }
        line1.setSelected(pageNum > 0);
        line2.setSelected(pageNum > 1);
        if (pageNum == imageIds.length - 1) {
            enterButton.setVisibility(View.VISIBLE);
        } else {
            enterButton.setVisibility(View.GONE);
        }
        currentPage = pageNum;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initLayoutTransition() {
        // LayoutTransition exists from Honeycomb on; older devices simply get no animated layout
        // changes in container.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        LayoutTransition transition = new LayoutTransition();
        container.setLayoutTransition(transition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are forwarded, and only for the single request code handled by
        // weiboAuthHelper.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 32973:
                    weiboAuthHelper.onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    static class FrontLayoutTouchListener implements View.OnTouchListener {
        final GuideActivity activity;

        FrontLayoutTouchListener(GuideActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Works on a copy for the front pager whose coordinates are divided by the size ratio
            // of back to front pager. E.g. back width 540 and front width 1080 give scaleX 0.5, so
            // x 100 becomes 200. The original event goes to the back pager, and returning true
            // keeps the gesture coming to this listener.
            MotionEvent down = MotionEvent.obtain(event);
            float scaleX = activity.viewPager2.getWidth() / (float) activity.viewPager.getWidth();
            float scaleY = activity.viewPager2.getHeight() / (float) activity.viewPager.getHeight();
            down.setLocation(event.getX() / scaleX, event.getY() / scaleY);
            activity.viewPager.dispatchTouchEvent(down);
            activity.viewPager2.dispatchTouchEvent(event);
            return true;
        }
    }

    static class EnterClickListener implements View.OnClickListener {
        final GuideActivity activity;

        EnterClickListener(GuideActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Plays the enter animation on the image; the progress layout is shown only when a
            // current user exists.
            final Animation animation = AnimationUtils.loadAnimation(activity, 2130968588);
            animation.setAnimationListener(new EnterAnimationListener(this));
            activity.img.startAnimation(animation);
            activity.img.setVisibility(View.VISIBLE);
            if (App.getInstance().getCurrentUser() != null) {
                activity.progressParentLayout.setVisibility(View.VISIBLE);
            }
        }

        static class EnterAnimationListener implements Animation.AnimationListener {
            final EnterClickListener clickListener;

            EnterAnimationListener(EnterClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs once the enter animation ends. The image resumes and the guide is recorded
                // as shown, so GuideManager stops asking for it. Routing happens only when
                // checkRegister returns true.
                clickListener.activity.img.resume();
                GuideManager.getInstance().markGuideShown();
                App.getInstance();

                if (clickListener.activity.routeStrategy.checkRegister()) {
                    clickListener.activity.routeStrategy.route();
                }
            }
        }
    }

    static class RetryClickListener implements View.OnClickListener {
        final GuideActivity activity;

        RetryClickListener(GuideActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Hides the failure layout, shows progress again for a logged-in user and reruns
            // routing without the register check.
            activity.failParentLayout.setVisibility(View.GONE);
            if (App.getInstance().getCurrentUser() != null) {
                activity.progressParentLayout.setVisibility(View.VISIBLE);
            }
            activity.routeStrategy.route();
        }
    }

    public static class GuideSplashRouteStrategy extends BaseSplashActivity.SplashRouteStrategy {
        final GuideActivity guideActivity;

        public GuideSplashRouteStrategy(GuideActivity guideActivity, Activity activity, Intent routeIntent) {
            super(activity, routeIntent);
            this.guideActivity = guideActivity;
        }

        /**
         * Marks the user as a common user and starts the shared background service. It then opens
         * HomeActivity, carrying over the extras of the activity's intent when there is one.
         * Finally it finishes the guide so Back does not return to it.
         */
        @Override
        public void proceed() {
            UserStatusUtils.getInstance().setUserStatus(UserStatusUtils.UserStatus.COMMON_USER);

            guideActivity.startService(BaseSplashActivity.serviceIntent);

            Intent intent = new Intent(guideActivity, HomeActivity.class);
            Intent routeIntent = guideActivity.getIntent();
            if (routeIntent != null) {
                intent.putExtras(routeIntent);
            }
            guideActivity.startActivity(intent);
            guideActivity.finish();
        }
    }

    static class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
        final GuideActivity guideActivity;

        GuideViewTouch(GuideActivity guideActivity) {
            this.guideActivity = guideActivity;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only flings on the last page count, and mostly vertical flings are rejected next.
            if (guideActivity.viewPager.getCurrentItem() != guideActivity.pageThird) return false;

            if (Math.abs(e1.getX() - e2.getX()) <= Math.abs(e1.getY() - e2.getY()))
                return false;

            // Example with a threshold of 360: a fling from x 900 to x 400 gives 500 and passes.
            // One from x 400 to x 900 gives -500 and also passes here, but is dropped below
            // because only a leftward move triggers enter.
            if (e1.getX() - e2.getX() <= -guideActivity.swipeThreshold
                    || e1.getX() - e2.getX() >= guideActivity.swipeThreshold) {
            } else {
                return false;
            }

            // 从最后一页向左滑：触发进入按钮
            if (e1.getX() - e2.getX() >= guideActivity.swipeThreshold) {
                // Clicking enter starts the enter animation; returning true makes
                // dispatchTouchEvent cancel the event.
                guideActivity.enterButton.performClick();
                return true;
            }

            return false;
        }
    }
}
