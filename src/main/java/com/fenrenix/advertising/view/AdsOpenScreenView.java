/*
 * Builds a full-screen open-screen ad inside a caller-supplied container, either from an image URL
 * loaded asynchronously or from a local file decoded up front. showAds and showPreloadAds clear
 * the container, store the listener and container, and keep the built layout as childView, which
 * closeAds and failedAds check before tearing anything down. The layout stays GONE until its
 * bitmap is ready; then showClose adds the optional close button and countdown, and viewAnimation
 * reveals it. The countdown ticks and both click handlers share the time and mEnableDelayed
 * fields, so any click stops the countdown from closing the ad itself.
 */
package com.fenrenix.advertising.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.advertising.OnAdEventListener;
import com.fenrenix.advertising.entity.AdvertisingRes;
import com.fenrenix.advertising.net.NetTask;
import com.fenrenix.advertising.net.imagehelper.UrlImageViewCallback;
import com.fenrenix.advertising.net.imagehelper.UrlImageViewHelper;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;
import com.fenrenix.advertising.until.Utils;

class AdsOpenScreenView extends AdsViewInfo {
    /**
     * Delay in milliseconds, passed to handler.postDelayed, before the close button and countdown
     * label are animated in.
     */
    private static final int DELAY_TIME = 200;
    /**
     * Seconds left on the countdown. showClose resets it to 5, and each tick lowers it by one
     * while mEnableDelayed is true.
     */
    int time = 5;
    /**
     * Cleared by the close-button click and the image click. While false, a countdown tick neither
     * decrements, reposts nor closes the ad, so the ad stays up after a click.
     */
    boolean mEnableDelayed = true;

    private AdsOpenScreenView() {
    }

    /**
     * Each call returns a separate instance; the private constructor makes this the only way to
     * create one.
     */
    static synchronized AdsOpenScreenView newInstance() {
        return new AdsOpenScreenView();
    }

    /**
     * Fires both the click and the impression monitor links for one ad, and skips an ad that is
     * null or that CheckUtil reports as empty.
     */
    private final static void sendMsg(final AdvertisingRes.AD ad) {
        if (ad != null && !CheckUtil.isEmpty(ad)) {
            NetTask.sendMsg(ad.mon_click_links);
            NetTask.sendMsg(ad.mon_links);
        }
    }

    /**
     * Adds up to two overlays to viewLayout, a close button at top-left and a countdown at
     * top-right. Each is added GONE and animated in DELAY_TIME ms later, so it appears just after
     * the layout itself.
     */
    final void showClose(final Activity activity, final ViewGroup superView, final ViewGroup viewLayout, boolean showReciprocal, boolean showCloseBtn, final OnAdEventListener listener) {
        // 开屏广告显示关闭按钮
        if (showCloseBtn) {
            final TextView view = new TextView(activity.getApplicationContext());
            view.setText("关闭");
            view.setTextSize(12);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xCF000000);
            view.setPadding(Utils.dip2px(activity.getApplicationContext(),
                    5), Utils.dip2px(activity.getApplicationContext(), 8),
                    Utils.dip2px(activity.getApplicationContext(), 5),
                    Utils.dip2px(activity.getApplicationContext(), 8));
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            view.setLayoutParams(linearParams);
            viewLayout.addView(view);
            view.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports event 6, the same code the countdown and closeAds send, and clears
                    // the container. Clearing mEnableDelayed makes a pending countdown tick stop
                    // instead of closing the ad a second time.
                    sendListener(listener, 6, "");
                    viewAnimation(viewLayout, false);
                    superView.removeAllViews();
                    mEnableDelayed = false;
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewAnimation(view, true);
                }
            }, DELAY_TIME);
        }
        if (showReciprocal) {
            final TextView view = new TextView(activity.getApplicationContext());
            view.setTextColor(Color.RED);
            view.setTextSize(10);
            view.setTextColor(Color.BLACK);
            view.setPadding(Utils.dip2px(activity.getApplicationContext(),
                    5), Utils.dip2px(activity.getApplicationContext(), 1),
                    Utils.dip2px(activity.getApplicationContext(), 3),
                    Utils.dip2px(activity.getApplicationContext(), 1));
            int corners = Utils.dip2px(activity.getApplicationContext(), 5);
            // RoundRectShape reads x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. Only the left corners are rounded, so the label sits flush
            // against the right edge.
            float[] outerR = new float[]{corners, corners, 0, 0, 0, 0, corners, corners};
            ShapeDrawable drawwable = new ShapeDrawable();
            drawwable.setShape(new RoundRectShape(outerR, null, null));
            drawwable.getPaint().setColor(Color.argb(255, 255, 255,
                    255));
            // View.setBackground exists only from API 16 (Jelly Bean), so older devices take the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                view.setBackgroundDrawable(drawwable);
            else
                view.setBackground(drawwable);
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            linearParams.setMargins(0, Utils.dip2px(activity.getApplicationContext(), 2), 0, 0);
            view.setLayoutParams(linearParams);
            viewLayout.addView(view);
            view.setVisibility(View.GONE);
            // Restarts the count at 5 on every showClose, because this instance may already have
            // counted down to zero.
            time = 5;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewAnimation(view, true);
                    // The tick runs at once and then reposts itself every 1000 ms. Trace: it shows
                    // 5, then 4, 3, 2, 1, and reaches 0 about five seconds after the first tick,
                    // which closes the ad with event 6.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 每秒刷新倒计时，归零后关闭广告
                            view.setText(time + "秒后退出");
                            if (time <= 0 && mEnableDelayed) {
                                sendListener(listener, 6, "");
                                viewAnimation(viewLayout, false);
                                superView.removeAllViews();
                                // This branch does not repost, and removeCallbacks also drops any
                                // queued copy of this runnable, so the closed ad gets no further
                                // ticks.
                                handler.removeCallbacks(this);
                            } else {
                                if (mEnableDelayed) {
                                    time--;
                                    handler.postDelayed(this, 1000);
                                }
                            }
                        }
                    });
                }
            }, DELAY_TIME);
        }
    }

    /**
     * The full-screen layout and its FIT_XY image are attached to superView right away but kept
     * GONE. The image loads asynchronously, and only the load callback decides between showing the
     * ad and failedAds.
     */
    private ViewGroup showOpenScreenView(final Activity activity, final ViewGroup superView, final AdvertisingRes.AD ad, final boolean showReciprocal, final boolean showCloseBtn, final OnAdEventListener listener) {
        final RelativeLayout viewLayout = new RelativeLayout(activity.getApplicationContext());
        viewLayout.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewLayout.setLayoutParams(layoutParams);
        superView.addView(viewLayout);
        final ImageView view = new ImageView(activity.getApplicationContext());
        view.setScaleType(ScaleType.FIT_XY);
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(mLayoutParams);
        viewLayout.addView(view);
        viewLayout.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image click stops the countdown and sends the click monitor links before
                // adLdClick runs. The ad is closed on return only when onBack reports a custom
                // URL.
                mEnableDelayed = false;
                NetTask.sendMsg(ad.mon_click_links);
                adLdClick(listener, activity, viewLayout, ad.tp, ad.link, 2,
                        new AdsLdWebView.AdsWebViewListener() {
                            @Override
                            public void onBack(boolean isCustomUrl) {
                                if (isCustomUrl)
                                    closeAds();
                            }
                        });
            }
        });
        UrlImageViewHelper.setUrlDrawable(view, ad.img,
                new UrlImageViewCallback() {
                    @Override
                    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                        // Counts as loaded only when both the bitmap and the image view are
                        // non-null. Any other result reports failure through failedAds, which
                        // sends event 2.
                        if (loadedBitmap != null && imageView != null) {
                            // 网络加载回来的开屏广告，需要等待图片加载完成后，再进行监测
                            showClose(activity, superView, viewLayout, showReciprocal, showCloseBtn, listener);
                            viewAnimation(viewLayout, true);
                            // Impression links go out only after the image is shown, never for an
                            // ad whose image failed to load.
                            NetTask.sendMsg(ad.mon_links);
                        } else {
                            failedAds();
                        }
                    }
                });
        return viewLayout;
    }

    /**
     * Decodes resPath synchronously at the given width and height, so success or failure is known
     * before this method returns, unlike the URL path.
     */
    private ViewGroup showPreloadAdsOpenScreenView(Activity activity, ViewGroup superView, boolean showReciprocal,
                                                   boolean showCloseBtn, int width, int height, String resPath, OnAdEventListener listener) {
        RelativeLayout viewLayout = new RelativeLayout(activity.getApplicationContext());
        // 开屏广告始终全屏
        viewLayout.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewLayout.setLayoutParams(layoutParams);
        superView.addView(viewLayout);
        ImageView view = new ImageView(activity.getApplicationContext());
        view.setScaleType(ScaleType.FIT_XY);
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(mLayoutParams);
        Bitmap mBitmap = UrlImageViewHelper.loadBitmapFromStreamForPreloadAds(activity.getApplicationContext(), resPath, width, height);
        if (mBitmap != null) {
            // An exception while attaching or revealing the view is only logged. The layout is
            // still returned, and the caller stores it as childView.
            try {
                view.setImageBitmap(mBitmap);
                // 加入屏幕
                viewLayout.addView(view);
                viewLayout.setVisibility(View.GONE);
                showClose(activity, superView, viewLayout, showReciprocal, showCloseBtn, listener);
                viewAnimation(viewLayout, true);
            } catch (Exception e) {
                InLog.e("preloadshowfail", e.getMessage());
            }
        } else {
            // On a null bitmap the container is cleared and the show throws, so ViewManager reports
            // the failure once and counts no show.
            InLog.d("preloadshow", "bitmap is null");
            superView.removeAllViews();
            throw new IllegalStateException("preload bitmap is null");
        }
        return viewLayout;
    }

    /**
     * Does nothing until a show call has set childView. Otherwise it runs the base close, reports
     * event 6, animates the ad out and empties the container.
     */
    @Override
    protected void closeAds() {
        if (childView != null) {
            super.closeAds();
            sendListener(listener, 6, "");
            viewAnimation(childView, false);
            superView.removeAllViews();
        }
    }

    /**
     * Same guard and teardown as closeAds, but reports event 2 instead of 6.
     */
    @Override
    protected void failedAds() {
        if (childView != null) {
            super.failedAds();
            sendListener(listener, 2, "");
            viewAnimation(childView, false);
            superView.removeAllViews();
        }
    }

    /**
     * Clears the container first, so it holds at most this one ad layout. The listener and
     * container are stored before building, because the load callback may later call failedAds,
     * which reads them.
     */
    AdsOpenScreenView showAds(Activity activity, ViewGroup superView, boolean showReciprocal, boolean showCloseBtn, final AdvertisingRes.AD ad, final OnAdEventListener listener) {
        superView.removeAllViews();
        this.listener = listener;
        this.superView = superView;
        childView = showOpenScreenView(activity, superView, ad, showReciprocal, showCloseBtn, listener);
        return this;
    }

    /**
     * If the preload builder throws on a null bitmap, childView is not reassigned and the
     * exception reaches the caller, with the container already cleared.
     */
    AdsOpenScreenView showPreloadAds(Activity activity, ViewGroup superView, boolean showReciprocal,
                                     boolean showCloseBtn, int width, int height, String resPath, OnAdEventListener listener) {
        superView.removeAllViews();
        this.listener = listener;
        this.superView = superView;
        childView = showPreloadAdsOpenScreenView(activity, superView, showReciprocal, showCloseBtn, width, height, resPath, listener);
        return this;
    }
}
