// Stands in for the Handmark Android-PullToRefresh library (not served by Maven Central): pull indicator view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The strip shown above (start) or below (end) the content while pulling: a spinner, a label that
 * follows the pull state and, when asked for, the time of the last refresh.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final ProgressBar progress;
    private final TextView label;
    private final TextView subLabel;
    private CharSequence pullLabel;
    private final CharSequence releaseLabel;
    private final CharSequence refreshingLabel;
    private long lastUpdated;

    LoadingLayout(Context context, boolean start) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        addView(progress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        label = new TextView(context);
        subLabel = new TextView(context);
        subLabel.setTextSize(12);
        subLabel.setVisibility(View.GONE);
        texts.addView(label);
        texts.addView(subLabel);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = pad;
        addView(texts, lp);
        pullLabel = start ? "下拉刷新" : "上拉加载";
        releaseLabel = start ? "松开刷新" : "松开加载";
        refreshingLabel = start ? "正在刷新..." : "正在加载...";
        reset();
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        if (progress.getVisibility() != View.VISIBLE) {
            label.setText(pullLabel);
        }
    }

    void pulling(boolean farEnough) {
        progress.setVisibility(View.GONE);
        label.setText(farEnough ? releaseLabel : pullLabel);
    }

    void refreshing() {
        progress.setVisibility(View.VISIBLE);
        label.setText(refreshingLabel);
    }

    void reset() {
        progress.setVisibility(View.GONE);
        label.setText(pullLabel);
    }

    void refreshed() {
        lastUpdated = System.currentTimeMillis();
    }

    void showLastUpdateTime(boolean show) {
        if (show && lastUpdated > 0) {
            subLabel.setText("最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(lastUpdated)));
            subLabel.setVisibility(View.VISIBLE);
        } else {
            subLabel.setVisibility(View.GONE);
        }
    }
}
