/*
 * A dismissible banner view that loads a CampusBanner image with Picasso and shows the image only
 * once it has loaded. It reports exposure and click events to ad monitors, Baidu stats and
 * internal tracking. showBanner stores the banner and the cancel listener, and the image callback,
 * the click listener and the cancel path read them later. The view fields it uses are set by
 * ButterKnife during the first onFinishInflate, so they exist before showBanner can be called.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.CampusBanner;
import fm.jihua.kecheng.ui.activity.campus.CampusUriHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.utils.AdUtil;
import fm.jihua.kecheng.utils.AdjustWidthTransformation;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.MonitorUtils;

public class ExamBanner extends RelativeLayout {
    Context context;
    CachedImageView bannerImageView;
    ImageView cancelButton;
    /**
     * Banner currently shown, read by trackExposure and trackClick; when it is null, both send
     * nothing.
     */
    CampusBanner banner = null;
    OnCancelListener cancelListener;

    public ExamBanner(Context context) {
        super(context);
        this.context = context;
        // A view created with new is not inflated from XML, so the framework never calls
        // onFinishInflate for it; without this call the child layout and bound fields would not
        // exist.
        onFinishInflate();
    }

    /**
     * Makes sure the child layout is inflated and bound only once, even if onFinishInflate runs
     * again.
     */
    boolean inflated = false;

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.exam_banner, this);
            bindViews();
        }

        super.onFinishInflate();
    }

    void bindViews() {
        ButterKnife.inject(this);
    }

    public void showBanner(CampusBanner banner, OnCancelListener cancelListener) {
        this.banner = banner;
        this.cancelListener = cancelListener;
        // With no listener the button is INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (cancelListener != null) {
            cancelButton.setVisibility(VISIBLE);
        } else {
            cancelButton.setVisibility(INVISIBLE);
        }

        if (banner == null) {
            bannerImageView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(banner.image_url)) {
                // stays hidden until the image has loaded
                bannerImageView.setVisibility(View.GONE);
                int width = CommonUtils.getScreenWidth(getContext());
                // Exposure is tracked only in BannerImageCallback.onSuccess, so a failed load
                // sends no exposure events. The transformation is given the full screen width.
                Picasso.with(getContext()).load(banner.image_url).noFade().transform(new AdjustWidthTransformation(width, false)).into(bannerImageView, new BannerImageCallback(this));

            }
            // The click handler is attached only when a redirect URL exists; when the URL is
            // empty, no new listener is set on the image.
            if (!TextUtils.isEmpty(banner.redirect_url)) {
                bannerImageView.setOnClickListener(new BannerClickListener(this, banner));
            }
        }
    }

    /**
     * Third-party monitor URLs and redirect tracking are skipped once the banner is overdue. The
     * Baidu event and the internal show event are sent each time a non-null banner is exposed.
     */
    final void trackExposure() {
        if (banner != null) {
            // send monitor
            if (!CommonUtils.isEmpty(banner.show_monitor) && !banner.isOverdue()) {
                AdUtil.sendMonitor(context, banner.show_monitor);
            }
            // send monitor
            if (banner.show_monitor_redirect && !banner.isOverdue()) {
                MonitorUtils.getInstance().trackShowRedirect("exam_banner", String.valueOf(banner.id));
            }
            // send baidu stat
            StatService.onEvent(getContext(), "exam_banner_expose", String.valueOf(banner.id));
            // send internal stat
            MonitorUtils.getInstance().trackShow("exam_banner", String.valueOf(banner.id));
        }
    }

    /**
     * Works like trackExposure but uses the click monitor fields and click event names, under the
     * same overdue rule.
     */
    final void trackClick() {
        if (banner != null) {
            // send monitor
            if (!CommonUtils.isEmpty(banner.click_monitor) && !banner.isOverdue()) {
                AdUtil.sendMonitor(context, banner.click_monitor);
            }
            // send monitor
            if (banner.click_monitor_redirect && !banner.isOverdue()) {
                MonitorUtils.getInstance().trackClickRedirect("exam_banner", String.valueOf(banner.id));
            }
            // send baidu stat
            StatService.onEvent(getContext(), "exam_banner_click", String.valueOf(banner.id));
            // send internal stat
            MonitorUtils.getInstance().trackClick("exam_banner", String.valueOf(banner.id));
        }
    }


    void notifyCancel() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Picasso callback that makes the image visible and records exposure only after a successful
     * load; on error the image stays GONE.
     */
    static class BannerImageCallback implements Callback {
        final ExamBanner examBanner;

        BannerImageCallback(ExamBanner examBanner) {
            this.examBanner = examBanner;
        }

        @Override
        public void onSuccess() {
            this.examBanner.bannerImageView.setVisibility(View.VISIBLE);
            this.examBanner.trackExposure();
        }

        @Override
        public void onError() {
            this.examBanner.bannerImageView.setVisibility(View.GONE);
        }
    }

    static class BannerClickListener implements View.OnClickListener {
        final ExamBanner examBanner;
        final CampusBanner campusBanner;

        BannerClickListener(ExamBanner examBanner, CampusBanner campusBanner) {
            this.examBanner = examBanner;
            this.campusBanner = campusBanner;
        }

        @Override
        public void onClick(View view) {
            // Tracking reads the banner the view holds now, while the URLs come from the banner
            // captured when this listener was created; both are passed to CampusUriHelper.openUri.
            this.examBanner.trackClick();
            CampusUriHelper.openUri(this.examBanner.getContext(), this.campusBanner.redirect_url, this.campusBanner.failed_redirect_url);
        }
    }

    public interface OnCancelListener {
        public void onCancel();
    }
}
