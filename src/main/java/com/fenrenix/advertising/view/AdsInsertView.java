/*
 * Shows a single advertisement inside a caller-supplied container. showAds clears the container
 * and requests ad data asynchronously; its callback passes the returned ad to itemView. itemView
 * inflates the given layout, looks up child views by resource name and fills the image and title.
 * One lazily created shared instance serves all callers.
 */
package com.fenrenix.advertising.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.advertising.entity.AdvertisingRes;
import com.fenrenix.advertising.inter.AdvertisingListener;
import com.fenrenix.advertising.net.imagehelper.UrlImageViewHelper;
import com.fenrenix.advertising.until.CheckUtil;
import com.fenrenix.advertising.until.InLog;
import com.fenrenix.advertising.until.ParcelUtil;

/**
 * 插入广告栏视图类
 *
 */
class AdsInsertView extends AdsViewInfo {
    /**
     * Shared instance, created on the first newInstance call and reused afterwards.
     */
    private static AdsInsertView listItem = null;

    private AdsInsertView() {
    }

    /**
     * 显示单条广告
     *
     * @param ad 广告内容
     */
    final ViewGroup itemView(final Activity activity,
                             ViewGroup group,
                             int layoutID,
                             final AdvertisingRes.AD ad) {
        try {
            // Inflated without a parent, so the view is attached to the group explicitly below.
            View v = View.inflate(activity, layoutID, null);
            if (CheckUtil.isEmpty(v)) {
                return null;
            }
            // The view is added before the cast at the end, so if the cast fails it stays in the
            // group even though null is returned.
            group.addView(v);
            // Child ids are resolved by resource name at runtime; a name missing from the layout
            // gives a null view, which the checks below skip.
            ImageView iv = (ImageView) v.findViewById(ParcelUtil.newInstance(activity.getApplicationContext()).getItemId("ad_item_image"));
            TextView title_tx = (TextView) v.findViewById(ParcelUtil.newInstance(activity.getApplicationContext()).getItemId("ad_item_title"));
            TextView content_tx = (TextView) v.findViewById(ParcelUtil.newInstance(activity.getApplicationContext()).getItemId("ad_item_content"));
            TextView desc_tx = (TextView) v.findViewById(ParcelUtil.newInstance(activity.getApplicationContext()).getItemId("ad_item_desc"));
            if (!CheckUtil.isEmpty(iv)) {
                //把广告图片放入当前图片空间
                UrlImageViewHelper.setUrlDrawable(iv, ad.img);
            }
            if (!CheckUtil.isEmpty(title_tx)) {
                //添加广告标题
                title_tx.setText(ad.title);
            }
            // 点击不做处理
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return (ViewGroup) v;
        } catch (Throwable e) {
            // Any failure, including a layout that is not a ViewGroup, ends up here and the method
            // returns null.
            InLog.e("layout id is not found");
        }
        return null;
    }

    /**
     * 初始化AdsInsertView对象
     *
     * @return 返回AdsInsertView对象
     */
    final static synchronized AdsInsertView newInstance() {
        // Guarded by the method's synchronized modifier, so concurrent first calls create only one
        // instance.
        if (CheckUtil.isEmpty(listItem)) {
            listItem = new AdsInsertView();
        }
        return listItem;
    }


    /**
     * 获取广告并显示
     *
     * @param activity 调用该方法的activity
     * @param group    显示到activity中的父容器
     * @param layoutID 显示广告的默认布局
     */
    void showAds(final Activity activity,
                 final ViewGroup group,
                 final int layoutID,
                 String userBankID,
                 String machineID,
                 String imsi,
                 String imei) {
        // Old content is cleared at once, so the group stays empty until the callback delivers an
        // ad.
        group.removeAllViews();
        AdvertisingRes.getAdvertising(activity.getApplicationContext(), 0, 0, 4, userBankID, machineID, imsi, imei, new AdvertisingListener() {
            @Override
            public void advertisingCallBack(AdvertisingRes res) {
                // If there is no response or no ad, nothing is shown and the group stays empty.
                if (CheckUtil.isEmpty(res) || CheckUtil.isEmpty(res.ad)) {
                    return;
                }
                try {
                    itemView(activity, group, layoutID, res.ad);
                } catch (Throwable e) {
                    InLog.e("Advertising", "show item view error", e);
                }
            }
        });
    }
}
