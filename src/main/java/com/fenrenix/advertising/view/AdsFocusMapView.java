/*
 * Shows a carousel of image ads that scrolls without end, with a caption bar. showAds clears the
 * container, and focusMapView builds a RelativeLayout, adds it to that container, and fills it
 * with an AdGallery fed by GalleryAdapter and a caption TextView along the bottom. The adapter
 * reports Integer.MAX_VALUE items and maps each position onto the ad list modulo its size, which
 * is what makes the carousel endless. When the selection changes, the caption shows that ad's txt
 * as HTML with link underlines removed, 100 ms later. closeAds reports code 6 and hides the view
 * inside the container.
 */
package com.fenrenix.advertising.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.advertising.OnAdEventListener;
import com.fenrenix.advertising.entity.AdvertisingRes;
import com.fenrenix.advertising.net.imagehelper.UrlImageViewHelper;
import com.fenrenix.advertising.until.AdGallery;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;
import com.fenrenix.advertising.until.URLSpanUtil;
import com.fenrenix.advertising.until.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类：焦点图广告
 */
class AdsFocusMapView extends AdsViewInfo {

    private AdsFocusMapView() {
    }

    /**
     * 创建焦点图控件
     */
    private ViewGroup focusMapView(Activity act, ViewGroup adContainer,
                                   final AdvertisingRes res, OnAdEventListener listener) {
        ViewGroup.LayoutParams mainParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The layout is added to adContainer here, so the container must not be null.
        RelativeLayout mainLayout = new RelativeLayout(act.getApplicationContext());
        mainLayout.setLayoutParams(mainParams);
        adContainer.addView(mainLayout);

        // The adapter takes its own copy of res.ads in the same order, so adapter positions and
        // the caption lookup point to the same ad.
        final AdGallery gallery = new AdGallery(act.getApplicationContext());
        gallery.setLayoutParams(mainParams);
        gallery.setAdapter(new GalleryAdapter(act, res.ads));
        mainLayout.addView(gallery);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The caption is built with the activity context, while the other views here use the
        // application context.
        final TextView textView = new TextView(act);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Utils.dip2px(act.getApplicationContext(), 3);
        textView.setPadding(padding, padding, padding, padding);
        // ARGB colour with alpha 0x6E (110 of 255, about 43%) black, so the image shows faintly
        // behind the caption.
        textView.setBackgroundColor(0x6E000000);
        // LinkMovementMethod makes links in the HTML caption respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        mainLayout.addView(textView);

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AdvertisingRes.AD ad = res.ads.get(position % res.ads.size());
            }
        });

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       final int position, long id) {
                // The caption update is posted 100 ms after selection, using the position captured
                // when the item was selected.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Reduces the position modulo the ad count in the same way the adapter
                        // does: with 3 ads, position 7 shows ad 1.
                        AdvertisingRes.AD ad = res.ads.get(position % res.ads.size());
                        textView.setText(Html.fromHtml(ad.txt));
                        URLSpanUtil.stripUnderlines(textView);
                    }
                }, 100);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return mainLayout;
    }

    /**
     * 创建焦点图广告对象
     */
    static synchronized AdsFocusMapView newInstance() {
        return new AdsFocusMapView();
    }

    /**
     * 重写关闭广告的方法
     */
    @Override
    protected void closeAds() {
        if (childView == null)
            return;

        super.closeAds();

        sendListener(listener, 6, "");

        try {
            // Always hides the view in the container, since this carousel is only ever shown
            // inside one.
            hideView(superView, childView);
        } catch (Throwable e) {
            InLog.e("Advertising", "remove banner view error", e);
        }
    }

    /**
     * 显示焦点图广告
     */
    AdsFocusMapView showAds(Activity act, ViewGroup adContainer,
                            AdvertisingRes res, OnAdEventListener listener) {
        // Calls removeAllViews without a null check, so unlike the banner this requires a
        // container.
        adContainer.removeAllViews();
        this.listener = listener;
        this.superView = adContainer;
        childView = focusMapView(act, adContainer, res, listener);
        return this;
    }

    /**
     * 焦点图适配器，循环展示广告图片
     */
    class GalleryAdapter extends BaseAdapter {
        Activity act;
        /**
         * The adapter's own copy of the ads, so changes to the caller's list do not reach it.
         */
        List<AdvertisingRes.AD> adList = new ArrayList<AdvertisingRes.AD>();

        GalleryAdapter(Activity act, List<AdvertisingRes.AD> list) {
            this.act = act;
            // A null or empty list is replaced by an empty one, which makes getCount return 0.
            if (CheckUtil.isEmpty(list))
                list = new ArrayList<AdvertisingRes.AD>();
            adList.clear();
            adList.addAll(list);
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE items let the gallery scroll without end; returning 0 for an empty
            // list keeps getItem from dividing by zero.
            return adList.size() > 0 ? Integer.MAX_VALUE : 0;
        }

        @Override
        public AdvertisingRes.AD getItem(int position) {
            // Maps a virtual position back to a real ad: with 4 ads, position 10 gives index 2.
            return adList.get(position % adList.size());
        }

        @Override
        public long getItemId(int position) {
            // The id is the virtual position, not the ad index, so ids do not repeat between laps.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = null;
            // A new ImageView is made only when no recycled view is passed in; otherwise the
            // recycled one is reused.
            if (CheckUtil.isEmpty(convertView)) {
                imageView = new ImageView(act.getApplicationContext());
                imageView.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                convertView = imageView;
            } else {
                imageView = (ImageView) convertView;
            }
            // Sets the image for this position each time, so a recycled view gets the URL of its
            // new ad.
            UrlImageViewHelper.setUrlDrawable(imageView, getItem(position).img);
            return convertView;
        }

    }

}
