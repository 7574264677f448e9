/*
 * Shows one campus banner image as a pager page and reports its exposure and clicks to statistics
 * services. The arguments supply the banner, its report type and a statistics flag; onViewCreated
 * reads them, reports an exposure and calls showBanner. showBanner loads the image with Picasso
 * and wires a tap to open the banner's link. An exposure is reported again each time the page
 * becomes visible, and every report uses the banner field set in onViewCreated.
 */
package fm.jihua.kecheng.ui.activity.campus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.CampusBanner;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.utils.AdUtil;
import fm.jihua.kecheng.utils.AdjustWidthTransformation;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.MonitorUtils;

public class CampusBannerFragment extends BaseFragment {

    /**
     * Argument key for the boolean that turns all exposure and click reporting on or off.
     */
    public static String statisticsDataKey = "STATISTICS_DATA_KEY";

    @InjectView(R.id.banner_imageview)
    CachedImageView bannerImageView;
    @InjectView(R.id.loading)
    ProgressBar loadingProgressBar;
    @InjectView(R.id.load_fail_imageview)
    ImageView loadFailImageView;

    /**
     * Report type passed to every monitor call, set to "banner" when the argument is missing or
     * empty.
     */
    String type;
    CampusBanner banner = null;
    boolean statisticsEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_campus_banner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read outside the try, so a missing key gives false from the bundle and disables all
        // reporting.
        statisticsEnabled = getArguments().getBoolean(statisticsDataKey);

        ButterKnife.inject(this, view);
        // A failed read is logged and leaves banner null, which hides all three views and skips
        // every report.
        try {
            banner = (CampusBanner) getArguments().getSerializable("CAMPUS_BANNER");
            type = getArguments().getString("TYPE");
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }

        if (CommonUtils.isEmpty(type)) {
            type = "banner";
        }

        reportExpose();
        showBanner(banner);
    }

    /**
     * Each outcome shows at most one of progress, image or failure icon, and nothing happens once
     * the view is gone. With an empty image URL no load starts and the views keep the visibility
     * they already had.
     */
    public void showBanner(final CampusBanner campusBanner) {
        if (getView() != null) {
            if (campusBanner == null) {
                loadingProgressBar.setVisibility(View.GONE);
                bannerImageView.setVisibility(View.GONE);
                loadFailImageView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(campusBanner.image_url)) {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    loadFailImageView.setVisibility(View.GONE);
                    bannerImageView.setVisibility(View.GONE);

                    // The screen width in pixels is handed to the transformation applied to the
                    // loaded image.
                    int screenWidth = CommonUtils.getScreenWidth(getActivity());

                    Picasso.with(getActivity())
                            .load(campusBanner.image_url)
                            .noFade()
                            .transform(new AdjustWidthTransformation(screenWidth, false))
                            .into(bannerImageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    loadingProgressBar.setVisibility(View.GONE);
                                    bannerImageView.setVisibility(View.VISIBLE);
                                    loadFailImageView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    loadingProgressBar.setVisibility(View.GONE);
                                    bannerImageView.setVisibility(View.GONE);
                                    loadFailImageView.setVisibility(View.VISIBLE);
                                }
                            });
                }

                // Without a redirect URL no listener is set, so tapping the banner neither opens
                // anything nor reports a click.
                if (!TextUtils.isEmpty(campusBanner.redirect_url)) {
                    bannerImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportClick();
                            CampusUriHelper.openUri(getActivity(), campusBanner.redirect_url, campusBanner.failed_redirect_url);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // If this is called before onViewCreated, banner is still null and nothing is reported.
        if (isVisibleToUser) {
            reportExpose();
        }
    }

    /**
     * Third-party show tracking and the redirect report both need a banner that is not overdue.
     * The Baidu event and the monitor show report go out for any banner whenever statistics are
     * enabled.
     */
    private void reportExpose() {
        if (banner != null) {
            if (statisticsEnabled) {
                if (!CommonUtils.isEmpty(banner.show_monitor)) {
                    if (!banner.isOverdue()) {
                        // 执行监控语句
                        AdUtil.trackUrl(getActivity(), banner.show_monitor);
                    }
                }

                if (banner.show_monitor_redirect) {
                    if (!banner.isOverdue()) {
                        MonitorUtils.getInstance().reportShowRedirect(type, String.valueOf(banner.id));
                    }
                }

                StatService.onEvent(getActivity(), "banner_expose", String.valueOf(banner.id));
                MonitorUtils.getInstance().reportShow(type, String.valueOf(banner.id));
            }
        }
    }

    /**
     * Mirrors reportExpose with the click URL, the click redirect flag and the click events; it is
     * called only from the banner's click listener.
     */
    final void reportClick() {
        if (banner != null) {
            if (statisticsEnabled == true) {
                if (!CommonUtils.isEmpty(banner.click_monitor)) {
                    if (!banner.isOverdue()) {
                        // 执行监控语句
                        AdUtil.trackUrl(getActivity(), banner.click_monitor);
                    }
                }

                if (banner.click_monitor_redirect) {
                    if (!banner.isOverdue()) {
                        MonitorUtils.getInstance().reportClickRedirect(type, String.valueOf(banner.id));
                    }
                }

                StatService.onEvent(getActivity(), "banner_click", String.valueOf(banner.id));
                MonitorUtils.getInstance().reportClick(type, String.valueOf(banner.id));
            }
        }
    }
}
