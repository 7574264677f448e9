package fm.jihua.kecheng.ui.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.rest.entities.ad.JdAd;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.utils.AdUtil;

/**
 * The ad shown over the home screen on resume ("ad_category" extra; AdUtil.AD_CATEGORY_JD shows the
 * first of the kept JD ads). Showing it reports its show monitor; a tap opens its page; the
 * close mark dismisses it.
 */
public class AdActivity extends BaseActivity {
    static final String KEY_JD_ADS = "jd_extra_ads";

    ImageView adImage;
    private JdAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int category = getIntent().getIntExtra("ad_category", 0);
        if (category == AdUtil.AD_CATEGORY_JD) {
            JdAd[] ads = DefaultSPHelper.getInstance().getObject(KEY_JD_ADS, JdAd[].class);
            if (ads != null && ads.length > 0) {
                ad = ads[0];
            }
        }
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout layout = new FrameLayout(this);
        adImage = new ImageView(this);
        adImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(adImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText("×");
        close.setTextSize(28);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        close.setPadding(padding, padding, padding, padding);
        layout.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
        setContentView(layout);

        if (!TextUtils.isEmpty(ad.image_url)) {
            Picasso.with(this).load(ad.image_url).into(adImage);
        }
        AdUtil.sendMonitor(this, ad.show_url);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ad.click_url)) {
                    RouteHelper.openDealWeb(AdActivity.this, ad.click_url, null);
                }
                finish();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
