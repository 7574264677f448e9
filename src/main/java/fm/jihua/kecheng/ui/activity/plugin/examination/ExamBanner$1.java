package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.view.View;

import com.squareup.picasso.Callback;

class ExamBanner$1 implements Callback {
    final ExamBanner examBanner;

    ExamBanner$1(ExamBanner examBanner) {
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
