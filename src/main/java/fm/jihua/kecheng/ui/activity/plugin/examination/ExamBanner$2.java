package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import fm.jihua.kecheng.rest.entities.CampusBanner;
import fm.jihua.kecheng.ui.activity.campus.CampusUriHelper;

class ExamBanner$2 implements View.OnClickListener {
    final ExamBanner examBanner;
    final CampusBanner campusBanner;

    ExamBanner$2(ExamBanner examBanner, CampusBanner campusBanner) {
        this.examBanner = examBanner;
        this.campusBanner = campusBanner;
    }

    @Override
    public void onClick(View view) {
        this.examBanner.trackClick();
        CampusUriHelper.openUri(this.examBanner.getContext(), this.campusBanner.redirect_url, this.campusBanner.failed_redirect_url);
    }
}
