/*
 * Builds and shows a single-image banner ad. showAds clears the container it is given, stores the
 * listener, container and activity, and builds the banner layout, which is kept as childView. The
 * layout stays GONE until its image loads; it is then shown through viewAnimation and the
 * impression links are sent, while a null bitmap sends it to failedAds. With no container the
 * banner is added to the activity's content at the given gravity. closeAds and failedAds report
 * codes 6 and 2 to the listener and then detach or hide the view.
 */
package com.fenrenix.advertising.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrenix.advertising.OnAdEventListener;
import com.fenrenix.advertising.entity.AdvertisingRes;
import com.fenrenix.advertising.net.NetTask;
import com.fenrenix.advertising.net.imagehelper.UrlImageViewCallback;
import com.fenrenix.advertising.net.imagehelper.UrlImageViewHelper;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;

/**
 * 类：生成 banner 广告页
 */
class AdsBannerView extends AdsViewInfo {
    /**
     * Set by showAds before bannerView runs, because bannerView reads it for contexts and for
     * addContentView.
     */
    Activity act;

    /**
     * Private so that instances come only from newInstance.
     */
    private AdsBannerView() {
    }

    /**
     * 创建 banner 广告控件
     */
    private ViewGroup bannerView(int width, int height, int gravity,
                                 final AdvertisingRes.AD ad) {
        ViewGroup.LayoutParams mainParams = new ViewGroup.LayoutParams(width, height);
        final RelativeLayout layout = new RelativeLayout(act.getApplicationContext());
        layout.setLayoutParams(mainParams);

        ImageView imageView = new ImageView(act.getApplicationContext());
        imageView.setLayoutParams(mainParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(imageView);
        // Stays hidden until the image loads, so a failed load never shows an empty box.
        layout.setVisibility(View.GONE);

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every click sends the click-monitor links before adLdClick handles the landing
                // action; if the landing page reports closeADSLpage as true, the banner closes.
                NetTask.sendMsg(ad.mon_click_links);
                adLdClick(listener, act, layout, ad.tp, ad.link, 0, new AdsLdWebView.AdsWebViewListener() {

                    @Override
                    public void onBack(boolean closeADSLpage) {
                        if (closeADSLpage) {
                            closeAds();
                        }
                    }
                });
            }
        });
        UrlImageViewHelper.setUrlDrawable(imageView, ad.img,
                new UrlImageViewCallback() {
                    @Override
                    public void onLoaded(ImageView imageView, Bitmap loadedBitmap,
                                         String url, boolean loadedFromCache) {
                        // A null bitmap means the load failed: failedAds removes the banner and
                        // reports code 2, and the impression links are sent only after a
                        // successful load.
                        if (loadedBitmap == null) {
                            AdsBannerView.this.failedAds();
                            return;
                        }
                        AdsBannerView.this.viewAnimation(layout, true);
                        NetTask.sendMsg(ad.mon_links);
                    }
                });

        // Gravity is used only here; inside a container the layout keeps the width and height
        // given in mainParams.
        if (superView == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = gravity;
            act.addContentView(layout, params);
        } else {
            superView.addView(layout);
        }

        return layout;
    }

    static synchronized AdsBannerView newInstance() {
        return new AdsBannerView();
    }

    /**
     * 发送点击、展示的监测链接
     */
    private static void sendMsg(AdvertisingRes.AD ad) {
        // Returns early for a null or empty ad; otherwise it sends the click links first, then the
        // display links.
        if (ad == null || CheckUtil.isEmpty(ad))
            return;
        NetTask.sendMsg(ad.mon_click_links);
        NetTask.sendMsg(ad.mon_links);
    }

    /**
     * 重写方法 关闭广告页
     */
    @Override
    protected void closeAds() {
        // Returns before any listener call when no view was built, so a call made before showAds
        // does nothing.
        if (childView == null)
            return;

        super.closeAds();

        // Code 6 reaches the listener before the view is removed.
        sendListener(listener, 6, "");

        try {
            if (superView == null) {
                // With no container, the banner is detached from whatever parent addContentView
                // gave it.
                ViewParent parent = childView.getParent();
                if (parent != null)
                    ((ViewGroup) parent).removeView(childView);
            } else {
                hideView(superView, childView);
            }
        } catch (Throwable e) {
            InLog.e("Advertising", "remove banner view error", e);
        }
    }

    /**
     * 重写方法 广告页加载失败
     */
    @Override
    protected void failedAds() {
        if (childView == null)
            return;

        super.failedAds();

        // Code 2 reports the failure before the view is removed, as in closeAds.
        sendListener(listener, 2, "");

        try {
            if (superView == null) {
                ViewParent parent = childView.getParent();
                if (parent != null)
                    ((ViewGroup) parent).removeView(childView);
            } else {
                hideView(superView, childView);
            }
        } catch (Throwable e) {
            InLog.e("Advertising", "remove banner view error", e);
        }
    }

    /**
     * 显示广告页
     *
     * @return childView(AdsBannerView)
     */
    AdsBannerView showAds(Activity act, ViewGroup adContainer, int width, int height,
                          int gravity, AdvertisingRes.AD ad, OnAdEventListener listener) {
        // A null container is allowed and means the banner will be added to the activity's
        // content.
        if (adContainer != null) // 不为空就清空
            adContainer.removeAllViews();
        this.listener = listener;
        this.superView = adContainer;
        this.act = act;

        childView = bannerView(width, height, gravity, ad);
        return this;
    }

}
