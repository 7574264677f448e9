/*
 * Shows one native ad image in a given ImageView and reports the outcome through optional
 * listeners. init2 registers this object with KeChengAd and stores the view, and KeChengAd later
 * calls onADLoaded. The image is loaded with Picasso, and only once it has loaded is the show
 * tracking URL requested, the success listener told and a click handler set. A null listener is
 * skipped.
 */
package fm.jihua.kecheng.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.kecheng_ad.KeChengAd;
import fm.jihua.kecheng.kecheng_ad.NativeAD;
import fm.jihua.kecheng.kecheng_ad.ScreenADListener;
import fm.jihua.kecheng.net.DataManager;

public class ZhiQuUtils implements ScreenADListener {

    private ShowSuccess showSuccessListener;
    private ShowFailed showFailedListener;
    private AdClick adClickListener;
    private AdClosed adClosedListener;

    private NativeAD nativeAd;

    private Context context;
    private ImageView imageView;

    /**
     * The constructor is private, so instances come only from here, each one new.
     */
    public static ZhiQuUtils newInstance() {
        return new ZhiQuUtils();
    }

    private ZhiQuUtils() {

    }

    public void setShowSuccessListener(ShowSuccess showSuccessListener) {
        this.showSuccessListener = showSuccessListener;
    }

    public void setShowFailedListener(ShowFailed showFailedListener) {
        this.showFailedListener = showFailedListener;
    }

    public void setAdClickListener(AdClick adClickListener) {
        this.adClickListener = adClickListener;
    }

    public void setAdClosedListener(AdClosed adClosedListener) {
        this.adClosedListener = adClosedListener;
    }

    /**
     * Must run before the ad arrives, because onADLoaded uses the context and image view stored
     * here.
     */
    public void init2(
                      Activity activity, ImageView imageView) {
        KeChengAd.getInstance().init(this);
        context = activity;
        this.imageView = imageView;
    }


    /**
     * After this a click on the image finds no listener and sends nothing; the click handler
     * already set on the view stays in place.
     */
    public void clearListeners(Activity activity) {
        showSuccessListener = null;
        showFailedListener = null;
        adClickListener = null;
        adClosedListener = null;
    }

    @Override
    public void onADLoaded(NativeAD nativeAd) {
        // The field is read again inside the callbacks, so a later onADLoaded changes which ad's
        // tracking and redirect URLs a click uses.
        this.nativeAd = nativeAd;
        if (nativeAd != null) {
            Picasso.with(context).load(nativeAd.getImage_url()).placeholder(R.drawable.placeholder_white).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    DataManager.getInstance().fetchCalendarResource(null,ZhiQuUtils.this.nativeAd.getShow_monitor_url());
                    if (showSuccessListener != null) {
                        showSuccessListener.onShowSuccess();
                    }
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click tracking URL is requested only when a click listener is
                            // set, just before that listener gets the redirect URL.
                            if (adClickListener != null) {
                                DataManager.getInstance().fetchCalendarResource(null,ZhiQuUtils.this.nativeAd.getClick_monitor_url());
                                adClickListener.onAdClick(ZhiQuUtils.this.nativeAd.getRedirect_url());
                            }
                        }
                    });
                }

                @Override
                public void onError() {
                    if (showFailedListener != null) {
                        showFailedListener.onShowFailed();
                    }
                }
            });
        } else {
            // A null ad counts as a failed show.
            if (showFailedListener != null) {
                showFailedListener.onShowFailed();
            }
        }
    }

    public interface ShowSuccess {
        void onShowSuccess();
    }

    public interface ShowFailed {
        void onShowFailed();
    }

    public interface AdClick {
        void onAdClick(String clickUrl);
    }

    public interface AdClosed {
        void onClosed();
    }

}
